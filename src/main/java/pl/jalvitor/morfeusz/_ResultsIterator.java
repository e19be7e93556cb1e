/*
 * Wraps a native results iterator held by address and forwards hasNext, peek and next to
 * MorfeuszWrapperJNI, wrapping each returned address in a MorphInterpretation. delete frees the
 * native object only when this wrapper owns it, and finalize calls it as a fallback.
 */
package pl.jalvitor.morfeusz;

import java.util.NoSuchElementException;

class _ResultsIterator {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected _ResultsIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(_ResultsIterator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing ownership first and zeroing the pointer afterwards means a second delete, such
        // as from finalize, frees nothing.
        swigCMemOwn = false;
        MorfeuszWrapperJNI.delete__ResultsIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean hasNext() {
    return MorfeuszWrapperJNI._ResultsIterator_hasNext(swigCPtr, this);
  }

  public MorphInterpretation peek() {
    // The peeked interpretation is not owned by its wrapper, while next passes true so the
    // returned wrapper owns it.
    return new MorphInterpretation(MorfeuszWrapperJNI._ResultsIterator_peek(swigCPtr, this), false);
  }

  public MorphInterpretation next() throws NoSuchElementException {
    return new MorphInterpretation(MorfeuszWrapperJNI._ResultsIterator_next(swigCPtr, this), true);
  }

}
