// Stand-in for the Morfeusz library's analyser. It hands the dictionary work to morfologik's
// Polish dictionary (org.carrot2:morfologik-polish) and keeps its state in Java, so it has no
// native pointer. The agglutination setting (aggl) is kept but not modelled.
package pl.jalvitor.morfeusz;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import morfologik.stemming.Dictionary;
import morfologik.stemming.DictionaryLookup;
import morfologik.stemming.WordData;
import morfologik.stemming.polish.PolishStemmer;

public class Morfeusz {
  private static final List<String> dictionarySearchPaths = new ArrayList<>();
  // runs of letters, runs of digits, single other characters
  private static final Pattern SEGMENT = Pattern.compile("\\p{L}+|\\p{Nd}+|\\S");
  private static final String[] ENDINGS = { "ście", "śmy", "em", "eś", "m", "ś" };

  private final IdResolver idResolver = new IdResolver();
  private DictionaryLookup lookup;
  private String aggl = "strict";
  private String praet = "split";
  private CaseHandling caseHandling = CaseHandling.CONDITIONALLY_CASE_SENSITIVE;

  private Morfeusz(Dictionary dictionary) {
    lookup = new DictionaryLookup(dictionary);
  }

  /**
   * Always 0 in this stub, which holds no native pointer; the library's wrapper returns the
   * object's native pointer and gives 0 only for null.
   */
  protected static long getCPtr(Morfeusz obj) {
    return 0;
  }

  /**
   * The usage argument is ignored here and morfologik's Polish dictionary is always loaded,
   * whereas the library uses the argument to choose analysis, generation or both.
   */
  public static Morfeusz createInstance(MorfeuszUsage usage) throws MorfeuszException {
    try {
      return new Morfeusz(new PolishStemmer().getDictionary());
    } catch (RuntimeException e) {
      throw new MorfeuszException("cannot load the Polish dictionary: " + e.getMessage());
    }
  }

  public static List<String> getDictionarySearchPaths() {
    return dictionarySearchPaths;
  }

  // a morfologik dictionary (NAME with its .info file beside it) from the search paths
  public void setDictionary(String name) throws MorfeuszException {
    for (String dir : dictionarySearchPaths) {
      Path path = Paths.get(dir).resolve(name);
      if (Files.isRegularFile(path)) {
        try {
          lookup = new DictionaryLookup(Dictionary.read(path));
          return;
        } catch (IOException | RuntimeException e) {
          throw new MorfeuszException("cannot read dictionary " + path + ": " + e.getMessage());
        }
      }
    }
    throw new MorfeuszException("dictionary " + name + " not found");
  }

  /**
   * This stub only stores the value and analysis never reads it, unlike the library, where the
   * agglutination setting changes how text is segmented.
   */
  public void setAggl(String aggl) {
    this.aggl = aggl;
  }

  public void setPraet(String praet) {
    this.praet = praet;
  }

  public void setCaseHandling(CaseHandling caseHandling) {
    this.caseHandling = caseHandling;
  }

  public IdResolver getIdResolver() {
    return idResolver;
  }

  public List<MorphInterpretation> analyseAsList(String text) {
    List<Long> handles = new ArrayList<>();
    int node = 0;
    Matcher matcher = SEGMENT.matcher(text);
    while (matcher.find()) {
      node = analyseSegment(matcher.group(), node, handles);
    }
    _ResultsIterator it = new _ResultsIterator(MorfeuszWrapperJNI.new__ResultsIterator(handles), true);
    List<MorphInterpretation> result = new ArrayList<>();
    while (it.hasNext()) {
      result.add(it.next());
    }
    it.delete();
    return result;
  }

  // adds the segment's interpretations from node on; returns the node where it ends
  private int analyseSegment(String orth, int node, List<Long> handles) {
    List<String[]> readings = lookup(orth);
    if (readings.isEmpty()) {
      handles.add(MorfeuszWrapperJNI._MorphInterpretation_createIgn(node, node + 1, orth, orth));
      return node + 1;
    }
    boolean split = false;
    for (String[] reading : readings) {
      split |= praet.equals("split") && ending(orth, reading[1]) != null;
    }
    int end = split ? node + 2 : node + 1;
    for (String[] reading : readings) {
      String ending = praet.equals("split") ? ending(orth, reading[1]) : null;
      if (ending == null) {
        handles.add(interpretation(node, end, orth, reading[0], reading[1]));
        continue;
      }
      List<String> tag = new ArrayList<>(List.of(reading[1].split(":")));
      String person = tag.contains("pri") ? "pri" : "sec";
      String number = tag.contains("pl") ? "pl" : "sg";
      tag.remove(person);
      String form = orth.substring(0, orth.length() - ending.length());
      handles.add(interpretation(node, node + 1, form, reading[0], String.join(":", tag)));
      handles.add(interpretation(node + 1, end, ending, "być", "aglt:" + number + ":" + person));
    }
    return end;
  }

  // the person's ending of a past-tense reading with a person, else null
  private static String ending(String orth, String tag) {
    List<String> elements = List.of(tag.split(":"));
    if (!elements.contains("praet") || !(elements.contains("pri") || elements.contains("sec"))) {
      return null;
    }
    for (String ending : ENDINGS) {
      if (orth.endsWith(ending) && orth.length() > ending.length()) {
        return ending;
      }
    }
    return null;
  }

  // {lemma, tag} pairs, one for each tag that the dictionary joins with '+'
  private List<String[]> lookup(String orth) {
    String lower = orth.toLowerCase();
    List<String[]> readings = lookupAsWritten(orth);
    if (!lower.equals(orth) && (caseHandling == CaseHandling.IGNORE_CASE
        || caseHandling == CaseHandling.CONDITIONALLY_CASE_SENSITIVE && readings.isEmpty())) {
      readings.addAll(lookupAsWritten(lower));
    }
    return readings;
  }

  private List<String[]> lookupAsWritten(String word) {
    List<String[]> readings = new ArrayList<>();
    for (WordData data : lookup.lookup(word)) {
      String lemma = data.getStem().toString();
      for (String tag : data.getTag().toString().split("\\+")) {
        readings.add(new String[] { lemma, tag });
      }
    }
    return readings;
  }

  private long interpretation(int startNode, int endNode, String orth, String lemma, String tag) {
    long cPtr = MorfeuszWrapperJNI._MorphInterpretation_createIgn(startNode, endNode, orth, lemma);
    MorfeuszWrapperJNI._MorphInterpretation_tagId_set(cPtr, null, idResolver.getTagId(tag));
    return cPtr;
  }
}
