/*
 * Turns space-separated M, L and C path commands into timed keyframes, then on each draw blends
 * the two keyframes around a progress value into one reused Path. Coordinates get the offset added
 * and then the scale applied, once, at parse time. Keyframe times are multiplied by timeScale, so
 * draw progress must use the same scaled time base. Blending works segment by segment, so
 * keyframes meant to blend need the same segment count and the same command type at each index.
 * The path is rebuilt only when progress differs from the last drawn value; otherwise the cached
 * path is drawn again.
 */
package app.voice;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

public class MorphPath {
    public final Path path = new Path();

    /**
     * Starts at -1 so the first draw with any other progress builds the path. draw updates it
     * before any early return.
     */
    public float lastProgress = -1f;

    /**
     * Kept in parse order, not sorted. Because draw scans every frame, order only matters when two
     * frames share a time, and then the earlier one wins.
     */
    public final ArrayList<Keyframe> frames = new ArrayList<>();

    public final float scale;

    public final float offsetX;

    public final float offsetY;

    public final float timeScale;

    public MorphPath(float scale, float offsetX, float offsetY, float timeScale) {
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.timeScale = timeScale;
    }

    /**
     * Builds one keyframe from the command string and appends it. Tokens are split on single
     * spaces and dispatched on their first character; number tokens and unknown letters hit the
     * default branch and are skipped. For example, with offset 1 and scale 2, "M 0 0 L 10 0"
     * yields a move to (2, 2) and a line to (22, 2). Any exception drops the whole keyframe, such
     * as an empty token from a double space, a bad number or a command missing its numbers. A null
     * list adds nothing.
     */
    public void parseFrames(String list, float time) {
        if (list == null) {
            return;
        }
        try {
            Keyframe frame = new Keyframe();
            frame.time = time * timeScale;
            String[] commands = list.split(" ");
            for (int i = 0; i < commands.length; i++) {
                char type = commands[i].charAt(0);
                switch (type) {
                    case 'M':
                        MoveSegment move = new MoveSegment();
                        move.x = (Float.parseFloat(commands[i + 1]) + offsetX) * scale;
                        move.y = (Float.parseFloat(commands[i + 2]) + offsetY) * scale;
                        // Skips the two number tokens just consumed, so the loop resumes at the
                        // next command letter.
                        i += 2;
                        frame.segments.add(move);
                        break;
                    case 'L':
                        LineSegment line = new LineSegment();
                        line.x = (Float.parseFloat(commands[i + 1]) + offsetX) * scale;
                        line.y = (Float.parseFloat(commands[i + 2]) + offsetY) * scale;
                        i += 2;
                        frame.segments.add(line);
                        break;
                    case 'C':
                        CubicSegment cubic = new CubicSegment();
                        cubic.control1X = (Float.parseFloat(commands[i + 1]) + offsetX) * scale;
                        cubic.control1Y = (Float.parseFloat(commands[i + 2]) + offsetY) * scale;
                        cubic.control2X = (Float.parseFloat(commands[i + 3]) + offsetX) * scale;
                        cubic.control2Y = (Float.parseFloat(commands[i + 4]) + offsetY) * scale;
                        cubic.endX = (Float.parseFloat(commands[i + 5]) + offsetX) * scale;
                        cubic.endY = (Float.parseFloat(commands[i + 6]) + offsetY) * scale;
                        i += 6;
                        frame.segments.add(cubic);
                        break;
                    default:
                        break;
                }
            }
            // Reached only after every token parsed, so a failure part-way leaves frames
            // unchanged.
            frames.add(frame);
        } catch (Exception ignored) {
        }
    }

    // Maps -0f to 0f.
    public final float normalizeZero(float value) {
        return value == 0f ? 0f : value;
    }

    public void draw(Canvas canvas, Paint paint, float progress) {
        if (lastProgress != progress) {
            lastProgress = progress;
            Keyframe from = null;
            Keyframe to = null;
            int count = frames.size();
            for (int i = 0; i < count; i++) {
                Keyframe frame = frames.get(i);
                // from becomes the latest frame at or before progress, and to becomes the earliest
                // frame at or after it.
                if ((from == null || from.time < frame.time) && frame.time <= progress) {
                    from = frame;
                }
                if ((to == null || to.time > frame.time) && frame.time >= progress) {
                    to = frame;
                }
            }
            // An exact time match selects the same frame twice. Clearing from draws that frame
            // unblended.
            if (to == from) {
                from = null;
            }
            // Past the last keyframe, the last frame is drawn as-is. Before the first keyframe,
            // from is already null and the first frame is drawn as-is.
            if (from != null && to == null) {
                to = from;
                from = null;
            }
            // to can only be null here when there are no frames, so nothing is drawn on this call.
            if (to == null) {
                return;
            }
            // Mismatched segment counts leave the previous path untouched and skip drawing on this
            // call.
            if (from != null && from.segments.size() != to.segments.size()) {
                return;
            }
            path.reset();
            int segmentCount = to.segments.size();
            for (int i = 0; i < segmentCount; i++) {
                Object fromValue = from == null ? null : from.segments.get(i);
                Object toValue = to.segments.get(i);
                // A type mismatch at any index empties the path and skips drawing, discarding the
                // segments already added.
                if (fromValue != null && fromValue.getClass() != toValue.getClass()) {
                    path.reset();
                    return;
                }
                // from and to are distinct here, so from.time < to.time and the divisor is never
                // zero. For example, frames at 0 and 1 with progress 0.25 give p = 0.25, so an x
                // moving from 10 to 30 becomes 15.
                float p = from == null
                        ? 1f
                        : (progress - from.time) / (to.time - from.time);
                if (toValue instanceof MoveSegment) {
                    MoveSegment toMove = (MoveSegment) toValue;
                    MoveSegment fromMove = (MoveSegment) fromValue;
                    if (fromMove != null) {
                        path.moveTo(
                                normalizeZero(
                                        fromMove.x + (toMove.x - fromMove.x) * p),
                                normalizeZero(
                                        fromMove.y + (toMove.y - fromMove.y) * p));
                    } else {
                        path.moveTo(normalizeZero(toMove.x), normalizeZero(toMove.y));
                    }
                } else if (toValue instanceof LineSegment) {
                    LineSegment toLine = (LineSegment) toValue;
                    LineSegment fromLine = (LineSegment) fromValue;
                    if (fromLine != null) {
                        path.lineTo(
                                normalizeZero(
                                        fromLine.x + (toLine.x - fromLine.x) * p),
                                normalizeZero(
                                        fromLine.y + (toLine.y - fromLine.y) * p));
                    } else {
                        path.lineTo(normalizeZero(toLine.x), normalizeZero(toLine.y));
                    }
                } else if (toValue instanceof CubicSegment) {
                    CubicSegment toCubic = (CubicSegment) toValue;
                    CubicSegment fromCubic = (CubicSegment) fromValue;
                    if (fromCubic != null) {
                        path.cubicTo(
                                normalizeZero(
                                        fromCubic.control1X
                                                + (toCubic.control1X - fromCubic.control1X)
                                                * p),
                                normalizeZero(
                                        fromCubic.control1Y
                                                + (toCubic.control1Y - fromCubic.control1Y)
                                                * p),
                                normalizeZero(
                                        fromCubic.control2X
                                                + (toCubic.control2X - fromCubic.control2X)
                                                * p),
                                normalizeZero(
                                        fromCubic.control2Y
                                                + (toCubic.control2Y - fromCubic.control2Y)
                                                * p),
                                normalizeZero(
                                        fromCubic.endX
                                                + (toCubic.endX - fromCubic.endX)
                                                * p),
                                normalizeZero(
                                        fromCubic.endY
                                                + (toCubic.endY - fromCubic.endY)
                                                * p));
                    } else {
                        path.cubicTo(
                                normalizeZero(toCubic.control1X),
                                normalizeZero(toCubic.control1Y),
                                normalizeZero(toCubic.control2X),
                                normalizeZero(toCubic.control2Y),
                                normalizeZero(toCubic.endX),
                                normalizeZero(toCubic.endY));
                    }
                }
            }
            // Closes the final contour back to its last moveTo point; earlier contours started by
            // other moves stay open.
            path.close();
        }
        // Runs on every call that gets this far, drawing the cached path when progress is
        // unchanged.
        canvas.drawPath(path, paint);
    }

    /**
     * One parsed command string with its scaled time. segments holds MoveSegment, LineSegment and
     * CubicSegment objects in command order.
     */
    public static class Keyframe {
        public float time;

        public ArrayList<Object> segments = new ArrayList<>();
    }

    public static class MoveSegment {
        public float x;

        public float y;
    }

    public static class LineSegment {
        public float x;

        public float y;
    }

    /**
     * Control points and end point of a cubic Bezier, already offset and scaled; the curve starts
     * at the previous segment's end.
     */
    public static class CubicSegment {
        public float control1X;

        public float control1Y;

        public float control2X;

        public float control2Y;

        public float endX;

        public float endY;
    }
}
