/*
 * Checks the gateway packet format at three levels: the header and fields UdpPacketBuilder writes
 * for a door-key request; the byte-level behaviour of HexCodec, ByteWriter, AreaUtil and
 * CharsetUtil; and UdpService over a real UDP socket, where a request is not sent again once the
 * peer echoes its 4-byte sequence, and a received packet is acked the same way before it reaches
 * the listener. Integers in these packets are little-endian.
 */
package com.brirolor.areasdk.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brirolor.areasdk.codec.ByteWriter;
import com.brirolor.areasdk.codec.CharsetUtil;
import com.brirolor.areasdk.codec.HexCodec;
import com.brirolor.areasdk.util.AreaUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The gateway's wire format as the packet builder writes it and the UDP service carries it. */
@RunWith(RobolectricTestRunner.class)
public class GatewayPacketTest {

    private static final String DEVICE_NUM = "0123456789ABCDEF";

    @Test
    public void builderWritesHeaderMd5CommandAndCredential() {
        byte[] packet = new UdpPacketBuilder().buildGetDoorKeys(DEVICE_NUM, "123456", 7, 0, 0);

        // The door-key request is 80 bytes and carries its own length in the int at offset 4.
        assertEquals(80, packet.length);
        assertEquals(packet.length, AreaUtil.readIntAt(packet, 4));
        assertEquals(20, AreaUtil.readIntAt(packet, 8));
        // The password travels as its 32-character MD5 text at offsets 16 to 47.
        assertEquals(AreaUtil.md5("123456"), new String(packet, 16, 32));
        assertEquals(12, AreaUtil.readIntAt(packet, 52));
        // The int at offset 56 is the 7 given to the builder.
        assertEquals(7, AreaUtil.readIntAt(packet, 56));
        // The 16 hex digits of the device number become 8 bytes with the last pair first:
        // 0123456789ABCDEF is written as EF CD AB 89 67 45 23 01 at offsets 72 to 79.
        assertArrayEquals(new byte[]{(byte) 0xEF, (byte) 0xCD, (byte) 0xAB, (byte) 0x89, 0x67, 0x45, 0x23, 0x01},
                Arrays.copyOfRange(packet, 72, 80));
        // The sequence is the first int of the packet, which is what RawPacket reads.
        assertEquals(AreaUtil.readIntAt(packet, 0), new RawPacket(packet).getSequence());
    }

    @Test
    public void codecsKeepFieldWidthsAndByteOrder() {
        // an odd number of digits leaves the last one in a high nibble
        assertArrayEquals(new byte[]{0x30, 0x12, 0, 0, 0, 0, 0, 0}, HexCodec.parseHex("123"));

        ByteWriter writer = new ByteWriter();
        // text is NUL-padded to its field; a full field has no terminator
        writer.writeString("ab", 8, "GBK");
        // Longer text is cut to its field: only abcd of abcdefgh is written.
        writer.writeString("abcdefgh", 4, "GBK");
        // -2 is written low byte first, as FE FF.
        writer.writeShort((short) -2);
        byte[] bytes = writer.toByteArray();
        assertArrayEquals(new byte[]{'a', 'b', 0, 0, 0, 0, 0, 0, 'a', 'b', 'c', 'd', (byte) 0xFE, (byte) 0xFF}, bytes);
        // an empty string takes no room at all
        assertEquals(false, writer.writeString("", 16, "GBK"));
        // 8 + 4 + 2 bytes so far; the empty string added nothing.
        assertEquals(14, writer.size());

        // Reading the short back at offset 12 restores -2.
        assertEquals(-2, AreaUtil.readShortAt(bytes, 12));
        assertEquals("UTF-8", CharsetUtil.charsetFor("E1000000"));
        assertEquals("GBK", CharsetUtil.charsetFor(DEVICE_NUM));
    }

    @Test
    public void serviceSendsUntilAckedAndAcksWhatItReceives() throws Exception {
        // Receives what the service passes to its listener; it is polled below with a timeout, so
        // a missing delivery fails the test rather than hanging it.
        final BlockingQueue<ReceivedData> received = new ArrayBlockingQueue<>(4);
        UdpService service = new UdpService(new UdpListener() {
            @Override
            public void onReceive(ReceivedData data) {
                received.add(data);
            }
        });
        // the service drops what comes from this host's own addresses, so the peer sits on 127.0.0.2
        try (DatagramSocket gateway = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"))) {
            // A five-second timeout makes a lost packet fail the test instead of hanging it.
            gateway.setSoTimeout(5000);
            service.start();
            byte[] request = new UdpPacketBuilder().buildGetDoorKeys(DEVICE_NUM, "123456", 7, 0, 0);
            service.enqueue(new SendTask(gateway.getLocalAddress(), gateway.getLocalPort(), request));

            DatagramPacket in = new DatagramPacket(new byte[1024], 1024);
            gateway.receive(in);
            assertArrayEquals(request, Arrays.copyOf(in.getData(), in.getLength()));
            // Echoing the request's first 4 bytes, its sequence, acknowledges it.
            gateway.send(new DatagramPacket(Arrays.copyOf(request, 4), 4, in.getSocketAddress()));

            byte[] reply = new byte[32];
            // A 32-byte reply from the gateway: sequence 424242, total length 32 at offset 4, and
            // 20 at offset 8 as in the request header.
            System.arraycopy(AreaUtil.intToBytes(424242), 0, reply, 0, 4);
            System.arraycopy(AreaUtil.intToBytes(32), 0, reply, 4, 4);
            System.arraycopy(AreaUtil.intToBytes(20), 0, reply, 8, 4);
            gateway.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));

            DatagramPacket ack = new DatagramPacket(new byte[64], 64);
            gateway.receive(ack);
            // The service acks the reply with just its 4-byte sequence.
            assertEquals(4, ack.getLength());
            assertEquals(424242, AreaUtil.readInt(ack.getData()));
            ReceivedData data = received.poll(5, TimeUnit.SECONDS);
            assertNotNull(data);
            // The listener gets the reply bytes unchanged.
            assertArrayEquals(reply, data.getData());
            // the request was acked, so it is not sent again
            gateway.setSoTimeout(800);
            try {
                // 800 ms of silence on the gateway socket is taken to show that no resend
                // followed.
                gateway.receive(in);
                throw new AssertionError("request resent after its ack");
            } catch (java.net.SocketTimeoutException expected) {
                // nothing more came
            }
        } finally {
            // Stopping in finally releases the service even when an assertion fails.
            service.stop();
        }
    }
}
