/*
 * Holder for a clip's name, start time, end time and compressRaito value.
 */
package app.player2;

public class ClipInfo {
   public String name = "";
   public long startTime = 0;
   public long endTime = 0;
   public float compressRaito = 1.0f;
}
