/*
 * Wraps a native morphological interpretation: each object holds a native pointer and an ownership
 * flag, and every getter, setter and query passes that pointer along with the Java object to
 * MorfeuszWrapperJNI. Objects built by the public constructor or by either factory own their
 * native memory. delete() frees that memory at most once, and finalize() calls delete() when the
 * object is collected. The tag, name and label text are resolved through a Morfeusz instance
 * passed in by the caller.
 */
package pl.jalvitor.morfeusz;

public class MorphInterpretation {
  /**
   * True while this object must free the native memory; delete() clears it before the free, so a
   * later call cannot free the same memory again.
   */
  protected boolean swigCMemOwn;
  /**
   * Becomes 0 once delete() has run.
   */
  private long swigCPtr;

  protected MorphInterpretation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MorphInterpretation obj) {
    // A null wrapper gives 0, so it can be passed wherever a native pointer is expected.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that finalize() and a direct call cannot both free the memory; an object that
   * does not own its memory only drops the pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MorfeuszWrapperJNI.delete__MorphInterpretation(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public MorphInterpretation() {
    this(MorfeuszWrapperJNI.new__MorphInterpretation(), true);
  }

  public static MorphInterpretation createIgn(int startNode, int endNode, String orth, String lemma) {
    return new MorphInterpretation(MorfeuszWrapperJNI._MorphInterpretation_createIgn(startNode, endNode, orth, lemma), true);
  }

  public static MorphInterpretation createWhitespace(int startNode, int endNode, String orth) {
    return new MorphInterpretation(MorfeuszWrapperJNI._MorphInterpretation_createWhitespace(startNode, endNode, orth), true);
  }

  public boolean isIgn() {
    return MorfeuszWrapperJNI._MorphInterpretation_isIgn(swigCPtr, this);
  }

  public boolean isWhitespace() {
    return MorfeuszWrapperJNI._MorphInterpretation_isWhitespace(swigCPtr, this);
  }

  public String getTag(Morfeusz morfeusz) {
    // The analyser goes over as both its pointer and the object, and the tag text is looked up
    // through it from this interpretation's numeric tag id.
    return MorfeuszWrapperJNI._MorphInterpretation_getTag(swigCPtr, this, Morfeusz.getCPtr(morfeusz), morfeusz);
  }

  public String getName(Morfeusz morfeusz) {
    return MorfeuszWrapperJNI._MorphInterpretation_getName(swigCPtr, this, Morfeusz.getCPtr(morfeusz), morfeusz);
  }

  public String getLabelsAsString(Morfeusz morfeusz) {
    return MorfeuszWrapperJNI._MorphInterpretation_getLabelsAsString(swigCPtr, this, Morfeusz.getCPtr(morfeusz), morfeusz);
  }

  public StringsSet _getLabels(Morfeusz morfeusz) {
    // The set is wrapped with ownership false, so deleting it never frees the native set; it
    // belongs to the native side.
    return new StringsSet(MorfeuszWrapperJNI._MorphInterpretation__getLabels(swigCPtr, this, Morfeusz.getCPtr(morfeusz), morfeusz), false);
  }

  public void setStartNode(int value) {
    MorfeuszWrapperJNI._MorphInterpretation_startNode_set(swigCPtr, this, value);
  }

  public int getStartNode() {
    return MorfeuszWrapperJNI._MorphInterpretation_startNode_get(swigCPtr, this);
  }

  public void setEndNode(int value) {
    MorfeuszWrapperJNI._MorphInterpretation_endNode_set(swigCPtr, this, value);
  }

  public int getEndNode() {
    return MorfeuszWrapperJNI._MorphInterpretation_endNode_get(swigCPtr, this);
  }

  public void setOrth(String value) {
    MorfeuszWrapperJNI._MorphInterpretation_orth_set(swigCPtr, this, value);
  }

  public String getOrth() {
    return MorfeuszWrapperJNI._MorphInterpretation_orth_get(swigCPtr, this);
  }

  public void setLemma(String value) {
    MorfeuszWrapperJNI._MorphInterpretation_lemma_set(swigCPtr, this, value);
  }

  public String getLemma() {
    return MorfeuszWrapperJNI._MorphInterpretation_lemma_get(swigCPtr, this);
  }

  public void setTagId(int value) {
    MorfeuszWrapperJNI._MorphInterpretation_tagId_set(swigCPtr, this, value);
  }

  public int getTagId() {
    return MorfeuszWrapperJNI._MorphInterpretation_tagId_get(swigCPtr, this);
  }

  public void setNameId(int value) {
    MorfeuszWrapperJNI._MorphInterpretation_nameId_set(swigCPtr, this, value);
  }

  public int getNameId() {
    return MorfeuszWrapperJNI._MorphInterpretation_nameId_get(swigCPtr, this);
  }

  public void setLabelsId(int value) {
    MorfeuszWrapperJNI._MorphInterpretation_labelsId_set(swigCPtr, this, value);
  }

  public int getLabelsId() {
    return MorfeuszWrapperJNI._MorphInterpretation_labelsId_get(swigCPtr, this);
  }

}
