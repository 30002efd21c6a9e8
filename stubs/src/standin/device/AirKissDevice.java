package standin.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a speaker or listen box being set up by AirKiss, which is not part of this project:
 * it listens on UDP port 10000 of this machine (point DeviceConstant.BROADCAST_ADDRESS at it with
 * -Dheard.broadcast=127.0.0.1), reads the Wi-Fi settings from the packet lengths (magic code:
 * length of password + random byte + SSID; prefix code: password length; then blocks of up to 4
 * bytes, each after its CRC and index), and once it has read them all (or the sender has fallen
 * quiet) frees the port, where the sender's later packets go unheard, and answers the random byte
 * to port 10000 of the sender's address, as a device that joined the network does. A device that
 * was told not to answer (answering false) only listens.
 * One machine has one port 10000: the app may only start listening after its last packet.
 */
public class AirKissDevice {

    private static final int PORT = 10000;

    private final DatagramSocket socket;
    private final Thread thread;
    private volatile boolean answering = true;
    private volatile String ssid;
    private volatile String password;
    private volatile int randomByte;

    private AirKissDevice(DatagramSocket socket) {
        this.socket = socket;
        this.thread = new Thread(this::run, "airkiss-device");
        this.thread.setDaemon(true);
    }

    /** Starts listening on port 10000 of this address. */
    public static AirKissDevice start(String address) throws IOException {
        DatagramSocket socket = new DatagramSocket(null);
        socket.bind(new InetSocketAddress(InetAddress.getByName(address), PORT));
        AirKissDevice device = new AirKissDevice(socket);
        device.thread.start();
        return device;
    }

    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** The SSID heard, or null until a whole sequence was read. */
    public String ssid() {
        return ssid;
    }

    public String password() {
        return password;
    }

    public void stop() {
        socket.close();
        thread.interrupt();
    }

    private void run() {
        List<Integer> lengths = new ArrayList<>();
        InetAddress sender = null;
        byte[] buffer = new byte[1500];
        try {
            socket.setSoTimeout(500);
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                    lengths.add(packet.getLength());
                    sender = packet.getAddress();
                    if (decode(lengths)) break;
                } catch (SocketTimeoutException quiet) {
                    if (sender != null && decode(lengths)) break;
                }
            }
            socket.close();
            if (!answering || sender == null) return;
            byte[] answer = {(byte) randomByte};
            for (int i = 0; i < 50 && !Thread.currentThread().isInterrupted(); i++) {
                try (DatagramSocket out = new DatagramSocket()) {
                    out.send(new DatagramPacket(answer, answer.length, sender, PORT));
                }
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            socket.close();
        }
    }

    /** Reads the settings from the lengths; false while they are incomplete. */
    private boolean decode(List<Integer> lengths) {
        int total = -1;
        int passwordLength = -1;
        for (int i = 0; i + 3 < lengths.size() && (total < 0 || passwordLength < 0); i++) {
            int a = lengths.get(i), b = lengths.get(i + 1), c = lengths.get(i + 2), d = lengths.get(i + 3);
            if ((a & 0x1F0) == 0x00 && (b & 0x1F0) == 0x10 && (c & 0x1F0) == 0x20 && (d & 0x1F0) == 0x30) {
                total = ((a & 0xF) << 4) | (b & 0xF);
            } else if ((a & 0x1F0) == 0x40 && (b & 0x1F0) == 0x50 && (c & 0x1F0) == 0x60 && (d & 0x1F0) == 0x70) {
                passwordLength = ((a & 0xF) << 4) | (b & 0xF);
            }
        }
        if (total < 0 || passwordLength < 0 || passwordLength >= total) return false;
        byte[] data = new byte[total];
        boolean[] seen = new boolean[(total + 3) / 4];
        for (int i = 0; i + 1 < lengths.size(); i++) {
            int crc = lengths.get(i), index = lengths.get(i + 1);
            if ((crc & 0x180) != 0x80 || (index & 0x180) != 0x80) continue;
            int block = index & 0x7F;
            if (block >= seen.length) continue;
            int size = Math.min(4, total - block * 4);
            if (i + 1 + size >= lengths.size()) continue;
            byte[] bytes = new byte[size];
            boolean whole = true;
            for (int k = 0; k < size; k++) {
                int value = lengths.get(i + 2 + k);
                if ((value & 0x100) == 0) whole = false;
                bytes[k] = (byte) value;
            }
            if (!whole) continue;
            System.arraycopy(bytes, 0, data, block * 4, size);
            seen[block] = true;
        }
        for (boolean block : seen) {
            if (!block) return false;
        }
        password = new String(data, 0, passwordLength, StandardCharsets.UTF_8);
        randomByte = data[passwordLength] & 0xFF;
        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        rest.write(data, passwordLength + 1, total - passwordLength - 1);
        ssid = new String(rest.toByteArray(), StandardCharsets.UTF_8);
        return true;
    }
}
