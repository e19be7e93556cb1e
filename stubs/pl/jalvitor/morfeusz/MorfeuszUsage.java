// Stand-in for the Morfeusz library's MorfeuszUsage (see Morfeusz.java).
package pl.jalvitor.morfeusz;

public enum MorfeuszUsage {
  ANALYSE_ONLY
}
