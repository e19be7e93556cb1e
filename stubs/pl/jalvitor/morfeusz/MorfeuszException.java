// Stand-in for the Morfeusz library's MorfeuszException (see Morfeusz.java).
package pl.jalvitor.morfeusz;

public class MorfeuszException extends Exception {
  private static final long serialVersionUID = 1L;

  public MorfeuszException(String message) {
    super(message);
  }
}
