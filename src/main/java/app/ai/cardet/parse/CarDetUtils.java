/*
 * Splits a packed file into two output files and moves per-frame lane-line and car-detection data
 * between frame-indexed maps and a JSON file. decodeAndVerify runs decodeZipFile and then checks
 * that both outputs exist and are non-empty. loadArDataByName clears the maps, takes the path from
 * getArPaths and hands the file to loadArData. saveArData writes the same frame_rate and data
 * layout that loadArData reads. Decode, load and save catch their exceptions and log them instead
 * of throwing.
 */
package app.ai.cardet.parse;

import com.dalterex.app.core.libs.ai.model.CarInfoData;
import com.dalterex.app.core.libs.ai.model.LaneLineData;
import com.dalterex.app.core.modules.base.service.StorageMgr;

import app.threads.FileUtils;
import app.threads.IoUtils;
import app.threads.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarDetUtils {
    public static String tag = "CarDetUtils";

    //两个文件交错存放并异或0x35，尾部8字节为两个文件各自的长度
    public static void decodeZipFile(String zipFile,String[] outFiles)
    {
        // Each read takes at most 100000 bytes, and that chunk is split and flushed to both
        // outputs before the next read, so memory use does not grow with the input size.
        final int size = 100 * 1000;
        FileOutputStream os1 = null;
        FileOutputStream os2 = null;
        RandomAccessFile raf = null;
        try {
            int fileLen = (int) new File(zipFile).length();
            raf = new RandomAccessFile(zipFile, "r");

            os1 = new FileOutputStream(outFiles[0]);
            os2 = new FileOutputStream(outFiles[1]);
            // The first four trailer bytes hold the length of the first output and the next four
            // hold the second; readInt turns each into an int.
            raf.seek(fileLen - 8);
            byte buf[] = new byte[4];
            byte buf2[] = new byte[4];

            raf.read(buf);
            raf.read(buf2);
            int fileLen1 = (int) new File(zipFile).length();
            Logger.debug(tag, "all file:" + fileLen1);
            long t1 = System.currentTimeMillis();
            int encNum1 = readInt(buf, 0);
            int encNum2 = readInt(buf2, 0);
            Logger.debug(tag, "unzip file1:" + encNum1 + ",file2:" + encNum2);
            buf = new byte[size];
            ByteArrayOutputStream bos = new ByteArrayOutputStream(size);
            ByteArrayOutputStream bos2 = new ByteArrayOutputStream(size);
            // Rewind to the start so the payload is split from byte 0 after the trailer has been
            // read.
            raf.seek(0);
            int len = 0;
            int num1 = 0;
            int num2 = 0;
            while (true) {
                // Both buffers are reset for every chunk, so writeTo emits only the bytes split
                // from this chunk.
                bos.reset();
                bos2.reset();
                len = raf.read(buf);
                // Any bytes read past fileLen - 8 belong to the 8-byte trailer and are dropped.
                long over = raf.getFilePointer() - (fileLen - 8);
                if (len > 0 && over > 0) {
                    //最后一帧，需要减掉最后包含尾部标记的byte
                    len = (int) Math.max(0, len - over);
                }
                int i;
                // Bytes are taken in pairs. The even byte goes to the first output until encNum1
                // is reached, and the odd byte goes to the second until encNum2 is reached; once
                // one side is full, the other takes both bytes. Example with encNum1=3 and
                // encNum2=1: bytes 0,1,2,3 go to first, second, first, first.
                for (i = 0; i < len - 1;) {
                    if (num1 < encNum1) {
                        bos.write(buf[i] ^ 0x35);
                        num1++;
                    } else {
                        bos2.write(buf[i] ^ 0x35);
                        num2++;
                    }
                    if (num2 < encNum2) {
                        bos2.write(buf[i + 1] ^ 0x35);
                        num2++;
                    } else {
                        bos.write(buf[i + 1] ^ 0x35);
                        num1++;
                    }
                    i += 2;
                }
                // A chunk of odd length leaves its last byte outside the pair loop; it goes to the
                // first output while num1 is still below encNum1.
                if (len % 2 == 1) {
                    if (num1 < encNum1) {
                        bos.write(buf[len - 1] ^ 0x35);
                    } else {
                        bos2.write(buf[len - 1] ^ 0x35);
                    }
                }
                bos.writeTo(os1);
                bos2.writeTo(os2);

                // len is -1 only on the read after end of file. Since -1 % 2 is -1 in Java, the
                // pair loop and the odd-byte step both skip, so this last pass writes nothing and
                // then ends the loop.
                if (len == -1) {
                    long t2 = System.currentTimeMillis() - t1;
                    Logger.debug(tag, "unzip cost(ms):" + t2);
                    break;
                }
            }
            int s2 = (int) new File(outFiles[0]).length();
            int s3 = (int) new File(outFiles[1]).length();
            Logger.debug(tag, "unzip done:" + s2 + "/" + s3);
        } catch (final Exception e) {
            Logger.exception(tag, e);
        } finally {
            IoUtils.closeQuietly(raf);
            IoUtils.closeQuietly(os1);
            IoUtils.closeQuietly(os2);
        }
    }

    /**
     * outDir is joined to each name by plain concatenation, so it must end with a separator. A
     * failed decode yields false rather than an exception.
     */
    public static boolean decodeAndVerify(String srcFile,String outDir,String aName,
                                          String bName){
        String aFile = outDir + aName;
        String bFile = outDir + bName;
        decodeZipFile(srcFile, new String[]{
                aFile, bFile});
        File aF = new File(aFile);
        File bF = new File(bFile);
        if(aF.exists() && aF.length() > 0 && bF.exists() && bF.length() > 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Expects {"frame_rate": int, "data": [{"lane_line": {...}, "cars": [...]}, ...]}, and entry i
     * of data is stored under key i in both maps. A frame missing either key makes getJSONObject
     * or getJSONArray throw, so the whole load returns -1 and keeps any frames already put in the
     * maps.
     */
    public static int loadArData(File f,Map<Integer,LaneLineData> lineDataMap,Map<Integer,
            List<CarInfoData>> multiCarMap) {
        try {
            String jsonStr = FileUtils.readText(f.getAbsolutePath());
            JSONObject jsonObject = new JSONObject(jsonStr);
            final int frameRate = jsonObject.getInt("frame_rate");
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject dataObj = jsonArray.getJSONObject(i);
                JSONObject laneLineObj = dataObj.getJSONObject("lane_line");
                JSONArray carsObj = dataObj.getJSONArray("cars");
                LaneLineData lineData = LaneLineData.fromJson(laneLineObj);
                lineDataMap.put(i,lineData);
                List<CarInfoData> carInfoList = CarInfoData.fromJson(carsObj);
                multiCarMap.put(i,carInfoList);
            }
            Logger.debug(tag, "load data size:" + jsonArray.length());
            return frameRate;
        } catch (Exception e) {
            Logger.exception(tag, e);
        }
        return -1;
    }


    /**
     * Clearing first keeps earlier loads out of the result; a missing ar file also returns -1 and
     * leaves the maps empty.
     */
    public static int loadArDataByName(String srcFile, Map<Integer, LaneLineData> lineDataMap, Map<Integer,
            List<CarInfoData>> multiCarMap) {

        lineDataMap.clear();
        multiCarMap.clear();
        String[] paths = getArPaths(srcFile);
        File arFile = new File(paths[0]);
        if (arFile.exists()) {
           return loadArData(arFile,lineDataMap,multiCarMap);
        }
        return -1;
    }

    /**
     * Backslashes are turned into slashes before the name is taken, so both separator styles give
     * the same name. Both paths sit under StorageMgr.USER_AR_PATH with an "ar_" prefix, and the
     * second path adds "_pd".
     */
    public static String[] getArPaths(String srcFile) {
        srcFile = srcFile.replace("\\", "/");
        String name = FileUtils.getFileName(srcFile);
        String f1 = StorageMgr.USER_AR_PATH + "ar_" + name;
        String f2 = StorageMgr.USER_AR_PATH + "ar_" + name + "_pd";
        return new String[]{f1, f2};
    }

    /**
     * Reads big-endian; each mask removes the sign extension of a negative byte. Example:
     * {0x00,0x01,0x02,0x03} gives 0x00010203 = 66051, and a leading 0xFF gives a negative int.
     */
    public static int readInt(byte[] buf, int start) {
        int k = (buf[start + 0] << 24 & 0xff000000)
                | (buf[start + 1] << 16 & 0xff0000)
                | (buf[start + 2] << 8 & 0xff00)
                | (buf[start + 3] & 0xff);
        return k;
    }

    /**
     * Frames are written for keys 0 to max(size)-1 only. A key missing from one map leaves that
     * field out of the frame. A frame whose serialization throws is dropped, so later frames move
     * up one place in the array and are read back under a smaller index.
     */
    public static void saveArData(String destFile,int frameRate,Map<Integer,LaneLineData> lineDataMap,Map<Integer,
            List<CarInfoData>> multiCarMap){

        JSONObject rootObj = new JSONObject();
        FileWriter fw = null;
        try {
            // FileWriter truncates destFile here, before any JSON is built, so a later failure
            // leaves a truncated file.
            fw = new FileWriter(destFile);
            JSONArray dataArray = new JSONArray();
            int arraySize = Math.max(lineDataMap.size(), multiCarMap.size());
            for (int i = 0; i < arraySize; i++) {
                JSONObject frameObj = new JSONObject();
                try {
                    LaneLineData lineData = lineDataMap.get(i);
                    if (lineData != null) {
                        frameObj.put("lane_line", lineData.toJson());
                    }
                    List<CarInfoData> carInfoDataList = multiCarMap.get(i);
                    if (carInfoDataList != null) {
                        frameObj.put("cars", CarInfoData.toCarJsonArray(carInfoDataList));
                    }
                } catch (Exception ignored) {
                    //出错的帧直接跳过
                    continue;
                }
                dataArray.put(frameObj);
                if(VideoAnalyConst.isArDebug ) {
                    Logger.debug(tag, "ar frame:"+frameObj);
                }
            }
            rootObj.put("frame_rate",frameRate);
            rootObj.put("data", dataArray);
            fw.write(rootObj.toString());
        } catch (Exception e) {
            Logger.exception(tag, e);
        } finally {
            IoUtils.closeQuietly(fw);
        }
    }
}
