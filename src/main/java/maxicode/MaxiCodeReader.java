/*
 * Reads a MaxiCode symbol assumed to fill the bounding box of its image's black pixels, without
 * searching for finder patterns. decode binarizes the image, samples one pixel per module into a
 * 30-by-33 grid with sampleBits, and passes that grid and the hints to the zxing MaxiCode Decoder.
 * The decoded text and bytes come back as a Result with no result points, plus error-correction
 * metadata.
 */
package maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.maxicode.decoder.Decoder;

import java.util.Map;

public final class MaxiCodeReader implements Reader {
    /**
     * Shared empty array, since no corner or finder points are located.
     */
    public static final ResultPoint[] NO_POINTS;
    public final Decoder decoder;

    static {
        NO_POINTS = new ResultPoint[0];
    }

    public MaxiCodeReader() {
        this.decoder = new Decoder();
    }

    // Samples the 30x33 module grid from the symbol's bounding box; odd rows are shifted by half a module.
    private static BitMatrix sampleBits(BitMatrix image) throws NotFoundException {
        // Null when the image has no black pixel, which ends in NotFoundException.
        int[] rect = image.getEnclosingRectangle();
        if (rect != null) {
            int left = rect[0];
            int top = rect[1];
            int width = rect[2];
            int height = rect[3];
            BitMatrix bits = new BitMatrix(30, 33);
            int y = 0;
            while (y < 33) {
                int iy = Math.min((y * height + height / 2) / 33, height - 1);
                int x = 0;
                while (x < 30) {
                    // Example with width 300: for x 0 an even row samples (0+150+0)/30 = 5 and an
                    // odd row (0+150+150)/30 = 10, half of a 10-pixel module further right;
                    // Math.min keeps the last column inside the box.
                    int ix = Math.min((x * width + width / 2 + (y & 1) * width / 2) / 30, width - 1);
                    if (image.get(ix + left, iy + top)) {
                        bits.set(x, y);
                    }
                    ++x;
                }
                ++y;
            }
            return bits;
        }
        throw NotFoundException.getNotFoundInstance();
    }

    @Override
    public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map map) throws ChecksumException, FormatException, NotFoundException {
        BitMatrix bits = MaxiCodeReader.sampleBits(image.getBlackMatrix());
        DecoderResult decoded = this.decoder.decode(bits, map);
        Result result = new Result(decoded.getText(), decoded.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);
        // The corrected-error count is always recorded; the level is added only when the decoder
        // reports one.
        result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, decoded.getErrorsCorrected());
        String ecLevel = decoded.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    /**
     * Keeps no per-image state, so there is nothing to reset.
     */
    @Override
    public void reset() {
    }
}
