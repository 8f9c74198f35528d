/*
 * Stand-in (stubs/server): chat attachments. POST {base}/v3/chat/media (multipart, part "file") stores the bytes and
 * answers {path: "file/preview/chat/v3/<sha256 of the uploader's token>/<sha256 of the bytes>.<ext>"};
 * GET {base}/v1/<that path> serves the stored bytes back.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okio.Buffer;
import okio.ByteString;

final class ChatMediaRoute implements Route {
    private static final String UPLOAD = "/api/v3/chat/media";
    private static final String PREVIEW = "/api/v1/file/preview/chat/v3/";

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        String path = request.getUrl().encodedPath();
        if (path.startsWith(PREVIEW)) {
            ByteString bytes = state.media.get(path.substring("/api/v1/".length()));
            if (bytes == null) return Route.error(404, "no such file");
            return new MockResponse.Builder().code(200).setHeader("Content-Type", "application/octet-stream")
                    .body(new Buffer().write(bytes)).build();
        }
        if (!UPLOAD.equals(path)) return null;
        if (!"POST".equals(request.getMethod())) return Route.error(405, "POST only");
        MediaType type = MediaType.parse(String.valueOf(request.getHeaders().get("Content-Type")));
        String boundary = type == null ? null : type.parameter("boundary");
        if (boundary == null || request.getBody() == null) return Route.error(400, "multipart body required");
        try (MultipartReader reader = new MultipartReader(new Buffer().write(request.getBody()), boundary)) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = part.headers().get("Content-Disposition");
                if (disposition == null || !disposition.contains("name=\"file\"")) continue;
                ByteString bytes = part.body().readByteString();
                if (bytes.size() == 0) return Route.error(400, "empty file");
                String token = String.valueOf(request.getHeaders().get("token"));
                String stored = "file/preview/chat/v3/" + ByteString.encodeUtf8(token).sha256().hex() + "/"
                        + bytes.sha256().hex() + "." + extension(disposition);
                state.media.put(stored, bytes);
                JsonObject answer = new JsonObject();
                answer.addProperty("path", stored);
                return Route.json(200, answer);
            }
        } catch (IOException e) {
            return Route.error(400, "bad multipart body");
        }
        return Route.error(400, "no file part");
    }

    /** The file name's extension (lower case letters and digits, at most 11), else "bin". */
    private static String extension(String disposition) {
        int name = disposition.indexOf("filename=\"");
        String file = name < 0 ? "" : disposition.substring(name + 10, disposition.indexOf('"', name + 10));
        String ext = file.contains(".") ? file.substring(file.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        return ext.matches("[a-z0-9]{1,11}") ? ext : "bin";
    }
}
