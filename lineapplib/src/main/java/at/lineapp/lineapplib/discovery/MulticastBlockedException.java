package at.lineapp.lineapplib.discovery;

/**
 * Exception that is thrown when the multicast can't be used
 */
public class MulticastBlockedException extends Exception {
    /**
     * Fixed explicitly so serialized instances stay compatible when the class changes.
     */
    private static final long serialVersionUID = 8986369279910053140L;
}
