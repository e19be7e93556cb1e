// Stand-in for the Morfeusz library's CaseHandling (see Morfeusz.java).
package pl.jalvitor.morfeusz;

public enum CaseHandling {
  CONDITIONALLY_CASE_SENSITIVE,
  STRICTLY_CASE_SENSITIVE,
  IGNORE_CASE
}
