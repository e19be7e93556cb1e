// Stand-in for the native part of the Morfeusz library (libjmorfeusz): the same entry points,
// written in Java. Interpretation records and result lists are kept in a table under the
// handles that the proxies hold. The dictionary work is done by Morfeusz with morfologik's
// Polish dictionary.
package pl.jalvitor.morfeusz;

import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;

class MorfeuszWrapperJNI {
  private static class Record {
    int startNode;
    int endNode;
    String orth;
    String lemma;
    int tagId;
    int nameId;
    int labelsId;
  }

  private static class Results {
    List<Long> handles;
    int position;
  }

  private static final HashMap<Long, Object> table = new HashMap<>();
  private static long lastHandle = 0;

  private static synchronized long put(Object object) {
    table.put(++lastHandle, object);
    return lastHandle;
  }

  private static synchronized Record record(long handle) {
    return (Record) table.get(handle);
  }

  private static synchronized Results results(long handle) {
    return (Results) table.get(handle);
  }

  private static synchronized void delete(long handle) {
    table.remove(handle);
  }

  public static long new__MorphInterpretation() {
    return put(new Record());
  }

  public static void delete__MorphInterpretation(long cPtr) {
    delete(cPtr);
  }

  public static long _MorphInterpretation_createIgn(int startNode, int endNode, String orth, String lemma) {
    Record record = new Record();
    record.startNode = startNode;
    record.endNode = endNode;
    record.orth = orth;
    record.lemma = lemma;
    record.tagId = IdResolver.IGN;
    return put(record);
  }

  public static long _MorphInterpretation_createWhitespace(int startNode, int endNode, String orth) {
    long cPtr = _MorphInterpretation_createIgn(startNode, endNode, orth, orth);
    record(cPtr).tagId = IdResolver.SP;
    return cPtr;
  }

  public static boolean _MorphInterpretation_isIgn(long cPtr, MorphInterpretation self) {
    return record(cPtr).tagId == IdResolver.IGN;
  }

  public static boolean _MorphInterpretation_isWhitespace(long cPtr, MorphInterpretation self) {
    return record(cPtr).tagId == IdResolver.SP;
  }

  public static String _MorphInterpretation_getTag(long cPtr, MorphInterpretation self, long morfeuszPtr, Morfeusz morfeusz) {
    return morfeusz.getIdResolver().getTag(record(cPtr).tagId);
  }

  public static String _MorphInterpretation_getName(long cPtr, MorphInterpretation self, long morfeuszPtr, Morfeusz morfeusz) {
    return morfeusz.getIdResolver().getName(record(cPtr).nameId);
  }

  public static String _MorphInterpretation_getLabelsAsString(long cPtr, MorphInterpretation self, long morfeuszPtr, Morfeusz morfeusz) {
    return morfeusz.getIdResolver().getLabelsAsString(record(cPtr).labelsId);
  }

  // morfologik has no labels: every interpretation has the empty set, handle 0
  public static long _MorphInterpretation__getLabels(long cPtr, MorphInterpretation self, long morfeuszPtr, Morfeusz morfeusz) {
    return 0;
  }

  public static void _MorphInterpretation_startNode_set(long cPtr, MorphInterpretation self, int value) {
    record(cPtr).startNode = value;
  }

  public static int _MorphInterpretation_startNode_get(long cPtr, MorphInterpretation self) {
    return record(cPtr).startNode;
  }

  public static void _MorphInterpretation_endNode_set(long cPtr, MorphInterpretation self, int value) {
    record(cPtr).endNode = value;
  }

  public static int _MorphInterpretation_endNode_get(long cPtr, MorphInterpretation self) {
    return record(cPtr).endNode;
  }

  public static void _MorphInterpretation_orth_set(long cPtr, MorphInterpretation self, String value) {
    record(cPtr).orth = value;
  }

  public static String _MorphInterpretation_orth_get(long cPtr, MorphInterpretation self) {
    return record(cPtr).orth;
  }

  public static void _MorphInterpretation_lemma_set(long cPtr, MorphInterpretation self, String value) {
    record(cPtr).lemma = value;
  }

  public static String _MorphInterpretation_lemma_get(long cPtr, MorphInterpretation self) {
    return record(cPtr).lemma;
  }

  public static void _MorphInterpretation_tagId_set(long cPtr, MorphInterpretation self, int value) {
    record(cPtr).tagId = value;
  }

  public static int _MorphInterpretation_tagId_get(long cPtr, MorphInterpretation self) {
    return record(cPtr).tagId;
  }

  public static void _MorphInterpretation_nameId_set(long cPtr, MorphInterpretation self, int value) {
    record(cPtr).nameId = value;
  }

  public static int _MorphInterpretation_nameId_get(long cPtr, MorphInterpretation self) {
    return record(cPtr).nameId;
  }

  public static void _MorphInterpretation_labelsId_set(long cPtr, MorphInterpretation self, int value) {
    record(cPtr).labelsId = value;
  }

  public static int _MorphInterpretation_labelsId_get(long cPtr, MorphInterpretation self) {
    return record(cPtr).labelsId;
  }

  // a result list over interpretation records; each record goes to the proxy that next() makes
  public static long new__ResultsIterator(List<Long> handles) {
    Results results = new Results();
    results.handles = handles;
    return put(results);
  }

  public static void delete__ResultsIterator(long cPtr) {
    delete(cPtr);
  }

  public static boolean _ResultsIterator_hasNext(long cPtr, _ResultsIterator self) {
    Results results = results(cPtr);
    return results.position < results.handles.size();
  }

  public static long _ResultsIterator_peek(long cPtr, _ResultsIterator self) {
    if (!_ResultsIterator_hasNext(cPtr, self)) {
      throw new NoSuchElementException();
    }
    Results results = results(cPtr);
    return results.handles.get(results.position);
  }

  public static long _ResultsIterator_next(long cPtr, _ResultsIterator self) {
    long handle = _ResultsIterator_peek(cPtr, self);
    results(cPtr).position++;
    return handle;
  }
}
