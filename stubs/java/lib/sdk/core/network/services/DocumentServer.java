/*
 * Stand-in for the product SDK server's document resources: an HTTP server on this machine's
 * loopback address answering GET /agreements/v1/<id>/document with that agreement of the store as
 * a PDF, its text wrapped into pages.
 */
package lib.sdk.core.network.services;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DocumentServer {

    private static final Pattern DOCUMENT = Pattern.compile("GET /agreements/v1/([^/ ]+)/document ");
    private static final int COLUMNS = 60, LINES = 24;
    private static String url;

    /** The server's address, started on first use. */
    public static synchronized String url() {
        if (url == null) {
            try {
                final ServerSocket server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            try (Socket socket = server.accept()) {
                                answer(socket);
                            } catch (IOException ignored) {
                                // the next request is answered
                            }
                        }
                    }
                }, "DocumentServer");
                thread.setDaemon(true);
                thread.start();
                url = "http://localhost:" + server.getLocalPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return url;
    }

    private static void answer(Socket socket) throws IOException {
        Matcher request = DOCUMENT.matcher(new Scanner(socket.getInputStream(), "ISO-8859-1").nextLine());
        String text = null;
        if (request.lookingAt()) {
            synchronized (ApiClient.class) {
                try {
                    text = ApiClient.agreement(request.group(1)).b();
                } catch (Exception e) {
                    text = null;
                }
            }
        }
        byte[] body = text != null ? pdf(text) : new byte[0];
        OutputStream out = socket.getOutputStream();
        out.write(((text != null ? "HTTP/1.1 200 OK\r\nContent-Type: application/pdf" : "HTTP/1.1 404 Not Found")
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** A PDF of the text: lines wrapped at COLUMNS characters, LINES lines a page. */
    static byte[] pdf(String text) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > COLUMNS) {
                int cut = rest.lastIndexOf(' ', COLUMNS);
                cut = cut > 0 ? cut : COLUMNS;
                lines.add(rest.substring(0, cut));
                rest = rest.substring(cut).trim();
            }
            lines.add(rest);
        }
        int pages = (lines.size() + LINES - 1) / LINES;
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            StringBuilder content = new StringBuilder("BT /F1 11 Tf 14 TL 40 800 Td");
            for (String line : lines.subList(i * LINES, Math.min(lines.size(), (i + 1) * LINES))) {
                content.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
            }
            content.append(" ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
