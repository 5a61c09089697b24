package net.pelrovia.catchvoicetrial.audio;

/**
 * Error when the header of a wave file is not valid or its sample size is not supported.
 */
public class WaveFormatException extends Exception
{
    /**
     * The constructor for the WaveFormatException.
     *
     * @param msg The message.
     */
    public WaveFormatException(String msg)
    {
        // Only the message is kept; no cause is attached.
        super(msg);
    }
}
