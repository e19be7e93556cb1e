// Stand-in for the Morfeusz library's StringsSet proxy (see Morfeusz.java); the stand-in has no
// labels, so a set is only its handle.
package pl.jalvitor.morfeusz;

public class StringsSet {
  private final long swigCPtr;
  protected boolean swigCMemOwn;

  protected StringsSet(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
    swigCMemOwn = cMemoryOwn;
  }
}
