// Stand-in for the Morfeusz library's IdResolver: tag ids are given in order of first use.
// morfologik's Polish dictionary has no names or labels: those are "" under id 0.
package pl.jalvitor.morfeusz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IdResolver {
  static final int IGN = 0;
  static final int SP = 1;
  private static final List<String> NONE = List.of("");

  private final List<String> tags = new ArrayList<>();
  private final HashMap<String, Integer> tagIds = new HashMap<>();

  public IdResolver() {
    getTagId("ign");
    getTagId("sp");
  }

  public synchronized int getTagId(String tag) {
    return tagIds.computeIfAbsent(tag, t -> {
      tags.add(t);
      return tags.size() - 1;
    });
  }

  public synchronized String getTag(int tagId) {
    return tags.get(tagId);
  }

  public String getName(int nameId) {
    return NONE.get(nameId);
  }

  public String getLabelsAsString(int labelsId) {
    return NONE.get(labelsId);
  }
}
