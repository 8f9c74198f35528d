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
     * Shared empty array, so results never carry corner points.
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
        int[] rect = image.getEnclosingRectangle();
        // A null rectangle means nothing was found, and decoding stops with NotFoundException.
        if (rect != null) {
            // Used as left, top, width and height of the symbol.
            int n2 = rect[0];
            int n3 = rect[1];
            int n4 = rect[2];
            int n5 = rect[3];
            BitMatrix bits = new BitMatrix(30, 33);
            int n6 = 0;
            while (n6 < 33) {
                // Samples each row at the centre of its band, clamped inside the height. With
                // height 66, row 0 reads y 1 and row 32 reads y 65.
                int n7 = Math.min((n6 * n5 + n5 / 2) / 33, n5 - 1);
                int n8 = 0;
                while (n8 < 30) {
                    // With width 60, column 0 reads x 1 on even rows and x 2 on odd rows. The
                    // result is clamped to width minus one.
                    int n9 = Math.min((n8 * n4 + n4 / 2 + (n6 & 1) * n4 / 2) / 30, n4 - 1);
                    // Grid coordinates are offset by the rectangle's left and top to address the
                    // image.
                    if (image.get(n9 + n2, n7 + n3)) {
                        bits.set(n8, n6);
                    }
                    ++n8;
                }
                ++n6;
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
        result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, decoded.getErrorsCorrected());
        String ecLevel = decoded.getECLevel();
        // The level is optional, so the metadata key is only added when the decoder supplies one.
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    /**
     * Holds no per-image state, so there is nothing to clear.
     */
    @Override
    public void reset() {
    }
}
