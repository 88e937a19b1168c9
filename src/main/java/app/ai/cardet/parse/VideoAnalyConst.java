package app.ai.cardet.parse;

/**
 * Switches of the car/lane analysis.
 */
public class VideoAnalyConst {

    /**
     * Logs every AR frame written to the result file.
     */
    public static boolean isArDebug = false;
}
