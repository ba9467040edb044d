// Stand-in for androidx.media3.common.util.CodecSpecificDataUtil (Media3); only what this project calls.
package androidx.media3.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CodecSpecificDataUtil {
  private static final byte[] NAL_START_CODE = {0, 0, 0, 1};

  private CodecSpecificDataUtil() {}

  /**
   * Splits an array of NAL units that each start with the 4-byte start code 00 00 00 01, keeping
   * the start code on each unit. Returns null if the data does not start with a start code.
   */
  public static byte[][] splitNalUnits(byte[] data) {
    if (!isNalStartCode(data, 0)) {
      return null;
    }
    List<Integer> starts = new ArrayList<>();
    int index = 0;
    do {
      starts.add(index);
      index = findNalStartCode(data, index + NAL_START_CODE.length);
    } while (index != -1);
    byte[][] split = new byte[starts.size()][];
    for (int i = 0; i < starts.size(); i++) {
      int start = starts.get(i);
      int end = i < starts.size() - 1 ? starts.get(i + 1) : data.length;
      split[i] = Arrays.copyOfRange(data, start, end);
    }
    return split;
  }

  private static int findNalStartCode(byte[] data, int index) {
    int endIndex = data.length - NAL_START_CODE.length;
    for (int i = index; i <= endIndex; i++) {
      if (isNalStartCode(data, i)) {
        return i;
      }
    }
    return -1;
  }

  private static boolean isNalStartCode(byte[] data, int index) {
    if (data.length - index <= NAL_START_CODE.length) {
      return false;
    }
    for (int j = 0; j < NAL_START_CODE.length; j++) {
      if (data[index + j] != NAL_START_CODE[j]) {
        return false;
      }
    }
    return true;
  }
}
