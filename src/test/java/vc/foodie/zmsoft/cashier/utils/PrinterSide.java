package vc.foodie.zmsoft.cashier.utils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertTrue;

/** The printer's side of a Wi-Fi port: a listener on 127.0.0.1 that keeps what a job sent it. */
final class PrinterSide {
    interface Job {
        void run(PrinterInstanceXsp printer) throws Exception;
    }

    static byte[] printed(Job job) throws Exception {
        // A backlog of 1 lets the connect in openConnection complete before accept is called.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            PrinterInstanceXsp printer = new PrinterInstanceXsp("127.0.0.1", server.getLocalPort(), null);
            assertTrue(printer.openConnection());
            try (Socket socket = server.accept()) {
                job.run(printer);
                // Closing first ends the stream, so readAllBytes returns instead of blocking.
                printer.closeConnection();
                return socket.getInputStream().readAllBytes();
            }
        }
    }

    static String printedText(Job job) throws Exception {
        return new String(printed(job), StandardCharsets.UTF_8);
    }

    /** Bytes from ints and chars (one byte each) and strings (UTF-8). */
    static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof String) {
                out.writeBytes(((String) part).getBytes(StandardCharsets.UTF_8));
            } else if (part instanceof Character) {
                // write(int) keeps only the low eight bits, so 0xFF becomes byte -1 and a char
                // above 255 loses its high byte; any other type fails the Integer cast.
                out.write((Character) part);
            } else {
                out.write((Integer) part);
            }
        }
        return out.toByteArray();
    }

    /** A private field of owner, declared in its class or a superclass. */
    static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // Object has no superclass, so reaching it without a match rethrows the
                // NoSuchFieldException.
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
