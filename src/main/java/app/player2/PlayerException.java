/*
 * Checked exception with a message; AbstractPlayer.open declares it.
 */
package app.player2;

public class PlayerException extends Exception {

    public static final long serialVersionUID = -3044724556252622723L;

    public PlayerException(String message) {
        super(message);
    }
}
