/*
 * Keeps one TCP client socket and frames byte payloads as packets: a 2-byte header 0xAA55, a
 * 4-byte big-endian length, a 2-byte checksum derived from that length, then the payload.
 * Connecting, each write and closing each run on a new background thread, and after a connect a
 * reader thread parses incoming packets in a loop until end of stream or an error. Each background
 * result is posted to the handler as a Message with a TAG code, and the handler turns it into the
 * matching SocketCallback method on its looper thread. Connect and the writers lock the instance,
 * so a packet write and the replacement of client do not overlap. isConnectionClosed is shared:
 * connect clears it, while close, failed writes and the current reader set it, and writeData
 * checks it before sending.
 */
package com.garrenia.cmchat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Socket connection.
 * <p>
 * User needs to implement its callback.
 */
public class SocketConnection {

    /**
     * Most callbacks arrive through the handler on its looper thread. When writeData finds the
     * connection already closed, it calls onConnectionClosed and onWriteDataFail directly on the
     * caller's thread.
     */
    public interface SocketCallback {
        void onConnectionSuccess(SocketConnection sc, String serverIp, int port);

        void onConnectionFail(SocketConnection sc, String serverIp, int port);

        void onWriteDataSuccess(SocketConnection sc);

        void onWriteDataFail(SocketConnection sc, byte[] data);

        void onReadDataSuccess(SocketConnection sc, byte[] data);

        void onReadDataFail(SocketConnection sc);

        void onCloseSuccess(SocketConnection sc);

        void onCloseFail(SocketConnection sc);

        void onConnectionClosed(SocketConnection sc);

        void onPacketHeaderError(SocketConnection sc);

        void onPacketCheckSumError(SocketConnection sc);

        void onPacketDataError(SocketConnection sc, byte[] data);
    }

    /**
     * makeHeader sends it as the bytes AA 55, and the reader compares the decoded 2-byte value
     * against it.
     */
    private final int PACKET_HEADER = 0xAA55;
    private Socket client;
    private String serverIp;
    private int serverPort;
    private Context context;
    private Thread readerThread;
    private SocketCallback callback;
    /**
     * Starts true in every constructor and turns false only after connect opens a socket.
     */
    private boolean isConnectionClosed;

    private final static String TAG = "SocketConnection";

    public SocketConnection() {
        serverIp = "";
        serverPort = 0;
        isConnectionClosed = true;
    }

    public SocketConnection(Context context, String ip, int port,
                            SocketCallback callback) {
        this.context = context;
        serverIp = ip;
        serverPort = port;
        this.callback = callback;
        isConnectionClosed = true;
    }

    public SocketConnection(SocketCallback callback) {
        serverIp = "";
        serverPort = 0;
        this.callback = callback;
        isConnectionClosed = true;
    }

    /**
     * Without a callback, results are still posted to the handler, but the handler ignores them.
     */
    public SocketConnection(String serverIp, int serverPort) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        isConnectionClosed = true;
    }

    public boolean getIsConnectionClosed() {
        return isConnectionClosed;
    }

    public void connect() {
        connect(serverIp, serverPort);
    }

    /**
     * Stores ip and port, so a later connect() with no arguments reuses them.
     */
    public void connect(final String ip, final int port) {
        // start a new thread to do connect work
        serverIp = ip;
        serverPort = port;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                Message message = handler.obtainMessage();
                try {
                    // Taking the lock stops a writer from using client while it is being closed
                    // and replaced.
                    synchronized (SocketConnection.this) {
                        // Closing the old socket makes its reader's blocked read throw. That
                        // reader still posts a read failure, but its socket is no longer client,
                        // so it leaves isConnectionClosed alone.
                        if (client != null) {
                            client.close();
                            client = null;
                        }
                        if (client == null) {
                            // Blocks until the connection is made or fails. On failure, client
                            // stays null and the old socket stays closed.
                            client = new Socket(serverIp, serverPort);
                            message.what = TAG_CONNECT_SUCCESS;
                            isConnectionClosed = false;
                            // Each successful connect starts a fresh reader for the new socket;
                            // the previous reader is only interrupted.
                            if (readerThread != null) {
                                readerThread.interrupt();
                            }
                            readerThread = new Thread(readerRunnable);
                            readerThread.start();
                        }
                    }

                } catch (IOException e) {
                    message.what = TAG_CONNECT_FAIL;
                } finally {
                    handler.sendMessage(message);
                }
            }
        });
        thread.start();
    }

    /**
     * The flag catches states where the Socket object still looks open, such as a close() in
     * progress or a reader that has ended.
     */
    public boolean isClosed() {
        return (client == null || client.isClosed() || isConnectionClosed);
    }

    /**
     * The outcome arrives later through the handler as onWriteDataSuccess or onWriteDataFail.
     */
    public void writeData(final byte[] data) {
        if (!isConnectionClosed && client != null && !client.isClosed()) {
            Thread writerThread = new Thread(new Runnable() {
                public void run() {
                    // The framing bytes are built outside the lock. For 5 bytes of data they are
                    // AA 55, then 00 00 00 05, then the checksum 0x8888 as 88 88.
                    byte[] headerBuffer = makeHeader(PACKET_HEADER);
                    byte[] lengthBuffer = makeLength(data.length);
                    int checkSum = calculateCheckSum(data.length);
                    byte[] checkSumBuffer = makeCheckSum(checkSum);
                    // One writer at a time, so the parts of two packets never interleave.
                    synchronized (SocketConnection.this) {
                        Message message = new Message();
                        try {
                            Log.d("CMChat", "write data to the server");
                            if (client != null) {
                                OutputStream writer = client.getOutputStream();
                                // write to socket
                                writer.write(headerBuffer);
                                writer.write(lengthBuffer);
                                writer.write(checkSumBuffer);
                                writer.write(data);
                                writer.flush();
                                message.what = TAG_WRITE_DATA_SUCCESS;
                            } else {
                                message.what = TAG_WRITE_DATA_FAIL;
                                message.obj = data;
                                isConnectionClosed = true;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            message.what = TAG_WRITE_DATA_FAIL;
                            message.obj = data;
                            isConnectionClosed = true;
                        } finally {
                            handler.sendMessage(message);
                        }
                    }
                }
            });
            writerThread.start();
        } else {
            // With no usable socket, nothing is queued and the failure is reported at once on the
            // calling thread.
            if (callback != null) {
                callback.onConnectionClosed(this);
                callback.onWriteDataFail(this, data);
            }
            isConnectionClosed = true;
        }
    }

    /**
     * Frames and sends like writeData(byte[]), but each failure path also passes msg to
     * CMChat.getInstance().sendMessageFail, from the writer thread or, when already closed, from
     * the caller's thread.
     */
    public void writeData(final byte[] data, final CMMessage msg) {
        if (!isConnectionClosed && client != null && !client.isClosed()) {
            Thread writerThread = new Thread(new Runnable() {
                public void run() {
                    byte[] headerBuffer = makeHeader(PACKET_HEADER);
                    byte[] lengthBuffer = makeLength(data.length);
                    int checkSum = calculateCheckSum(data.length);
                    byte[] checkSumBuffer = makeCheckSum(checkSum);
                    // One writer at a time, so the parts of two packets never interleave.
                    synchronized (SocketConnection.this) {
                        Message message = new Message();
                        try {
                            Log.d("CMChat", "write data to the server");
                            if (client != null) {
                                OutputStream writer = client.getOutputStream();
                                // write to socket
                                writer.write(headerBuffer);
                                writer.write(lengthBuffer);
                                writer.write(checkSumBuffer);
                                writer.write(data);
                                writer.flush();
                                message.what = TAG_WRITE_DATA_SUCCESS;
                            } else {
                                message.what = TAG_WRITE_DATA_FAIL;
                                message.obj = data;
                                isConnectionClosed = true;
                                CMChat.getInstance().sendMessageFail(msg);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            message.what = TAG_WRITE_DATA_FAIL;
                            message.obj = data;
                            isConnectionClosed = true;
                            CMChat.getInstance().sendMessageFail(msg);
                        } finally {
                            handler.sendMessage(message);
                        }
                    }
                }
            });
            writerThread.start();
        } else {
            if (callback != null) {
                callback.onConnectionClosed(this);
                callback.onWriteDataFail(this, data);
            }
            isConnectionClosed = true;
            CMChat.getInstance().sendMessageFail(msg);
        }
    }

    /**
     * Nothing is posted when there is no open socket.
     */
    public void close() {
        // Set before the thread starts, so writes issued from now on fail at once. The reader,
        // when it reaches end of stream at a packet boundary, then does not also report
        // onConnectionClosed.
        isConnectionClosed = true;
        if (client != null && !client.isClosed()) {
            Thread closeThread = new Thread(new Runnable() {

                public void run() {
                    Message message = new Message();
                    try {
                        // An interrupt does not end a blocked socket read; the shutdownInput below
                        // makes the reader's read return end of stream.
                        readerThread.interrupt();
                        if (client.isInputShutdown() == false) {
                            client.shutdownInput();
                        }
                        if (client.isOutputShutdown() == false) {
                            client.shutdownOutput();
                        }
                        client.close();
                        message.what = TAG_CLOSE_SUCCESS;
                    } catch (IOException e) {
                        e.printStackTrace();
                        message.what = TAG_CLOSE_FAIL;
                    } finally {
                        handler.sendMessage(message);
                    }
                }
            });
            closeThread.start();
        }
    }

    /**
     * These are the Message.what codes posted to the handler. 0 is not among them, so a reader
     * message left at its default what triggers no callback.
     */
    private final int TAG_CONNECT_SUCCESS = 1;

    private final int TAG_CONNECT_FAIL = 2;

    private final int TAG_WRITE_DATA_SUCCESS = 3;

    private final int TAG_WRITE_DATA_FAIL = 4;

    private final int TAG_READ_DATA_SUCCESS = 5;

    private final int TAG_READ_DATA_FAIL = 6;

    private final int TAG_CLOSE_SUCCESS = 7;

    private final int TAG_CLOSE_FAIL = 8;

    private final int TAG_CONNECT_ALREADY_CLOSE = 9;

    private final int TAG_WRONG_PACKET_HEADER = 10;

    private final int TAG_WRONG_PACKET_CHECK_SUM = 11;

    private final int TAG_WRONG_PACKET_DATA = 12;

    /**
     * Reads packets from the socket that is current when the reader starts. It posts one message
     * per parsed packet or packet error, then one final message about how the loop ended.
     */
    private Runnable readerRunnable = new Runnable() {

        public void run() {
            // Its what stays 0 unless a closing case sets it, so a normal end after close() posts
            // nothing the handler acts on.
            Message message = handler.obtainMessage();
            // the socket this reader serves; a later connect may replace client
            final Socket socket = client;
            try {
                if (socket != null && !socket.isClosed() && !socket.isInputShutdown()) {
                    InputStream reader = socket.getInputStream();
                    byte[] headerBuffer = new byte[2];
                    // End of stream before a complete header ends the loop normally. End of stream
                    // inside the length, checksum or payload throws EOFException and is reported
                    // as a read failure.
                    while (readFully(reader, headerBuffer)) {
                        Log.d("CMChat", "did receive data");
                        Message tmpMsg = handler.obtainMessage();
                        // On a header mismatch nothing more of this packet is read, so the next
                        // two bytes are taken as a new header.
                        if (getHeader(headerBuffer) == PACKET_HEADER) {
                            Log.d("CMChat", "packet header is correct");
                            byte[] lengthBuffer = new byte[4];
                            if (!readFully(reader, lengthBuffer)) {
                                throw new EOFException();
                            }
                            // The 4 bytes decode big-endian into an int, so a first byte of 0x80
                            // or above gives a negative length.
                            int length = getLength(lengthBuffer);
                            Log.d("CMChat", "get len " + length);
                            byte[] checkSumBuffer = new byte[2];
                            if (!readFully(reader, checkSumBuffer)) {
                                throw new EOFException();
                            }
                            int checkSum = getCheckSum(checkSumBuffer);
                            // The checksum is recomputed from the received length only, so it
                            // checks the length field and not the payload.
                            int cmpCheckSum = calculateCheckSum(length);
                            // A negative length with a matching checksum is rejected without
                            // reading any payload, and the 4 raw length bytes go to
                            // onPacketDataError.
                            if (checkSum == cmpCheckSum && length < 0) {
                                tmpMsg.what = TAG_WRONG_PACKET_DATA;
                                tmpMsg.obj = lengthBuffer;
                            } else if (checkSum == cmpCheckSum) {
                                Log.d("CMChat", "check sum is correct");
                                // grow the buffer only as bytes actually arrive
                                byte[] chunk = new byte[Math.min(length, 8192)];
                                ByteArrayOutputStream dataStream = new ByteArrayOutputStream(chunk.length);
                                int readBytes = 0;
                                int accumulateBytes = 0;
                                while (accumulateBytes < length && readBytes != -1) {
                                    Log.d("CMChat", "in while read " + readBytes + " bytes " + " accmulate bytes "
                                            + accumulateBytes + " total bytes " + length);
                                    readBytes = reader.read(chunk, 0, Math.min(chunk.length, length - accumulateBytes));
                                    // stop on end of stream instead of moving the offset backwards
                                    if (readBytes != -1) {
                                        dataStream.write(chunk, 0, readBytes);
                                        accumulateBytes += readBytes;
                                    }
                                }
                                // The loop stopped at end of stream with payload bytes still
                                // missing.
                                if (accumulateBytes < length) {
                                    throw new EOFException();
                                }
                                byte[] data = dataStream.toByteArray();
                                Log.d("CMChat", "out of while read bytes " + accumulateBytes + " total bytes " + length);
                                tmpMsg.what = TAG_READ_DATA_SUCCESS;
                                tmpMsg.obj = data;
                            } else {
                                // The length and checksum bytes are consumed but no payload, so
                                // parsing resumes right after the checksum field.
                                tmpMsg.what = TAG_WRONG_PACKET_CHECK_SUM;
                            }
                        } else {
                            tmpMsg.what = TAG_WRONG_PACKET_HEADER;
                        }
                        handler.sendMessage(tmpMsg);
                    }
                    // Reached only when end of stream falls on a packet boundary.
                    socket.close();
                    // Only the reader of the current socket reports onConnectionClosed, and only
                    // if nothing else has already marked the connection closed.
                    if (socket == client && !isConnectionClosed) {
                        isConnectionClosed = true;
                        message.what = TAG_CONNECT_ALREADY_CLOSE;
                    }
                    Log.d("CMChat", "reader socket eof");
                } else {
                    // The socket was missing, closed or input-shutdown when the reader started.
                    message.what = TAG_CONNECT_ALREADY_CLOSE;
                }
            } catch (IOException e) {
                e.printStackTrace();
                message.what = TAG_READ_DATA_FAIL;
                // A reader whose socket connect has replaced still reports the failure, but it
                // leaves the new connection's flag untouched.
                if (socket == client) {
                    isConnectionClosed = true;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                message.what = TAG_READ_DATA_FAIL;
                if (socket == client) {
                    isConnectionClosed = true;
                }
            } finally {
                handler.sendMessage(message);
            }
        }
    };

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs this
     * object. So construction needs a thread with a looper, and all callbacks run there.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (callback != null) {
                switch (msg.what) {
                    case TAG_CONNECT_SUCCESS: {
                        callback.onConnectionSuccess(SocketConnection.this, serverIp, serverPort);
                        break;
                    }
                    case TAG_CONNECT_FAIL: {
                        callback.onConnectionFail(SocketConnection.this, serverIp, serverPort);
                        break;
                    }
                    case TAG_WRITE_DATA_SUCCESS: {
                        callback.onWriteDataSuccess(SocketConnection.this);
                        break;
                    }
                    case TAG_WRITE_DATA_FAIL: {
                        // obj holds the payload that failed to send.
                        callback.onWriteDataFail(SocketConnection.this, (byte[]) msg.obj);
                        break;
                    }
                    case TAG_READ_DATA_FAIL: {
                        callback.onReadDataFail(SocketConnection.this);
                        break;
                    }
                    case TAG_READ_DATA_SUCCESS: {
                        callback.onReadDataSuccess(SocketConnection.this, (byte[]) msg.obj);
                        break;
                    }
                    case TAG_CLOSE_SUCCESS: {
                        callback.onCloseSuccess(SocketConnection.this);
                        break;
                    }
                    case TAG_CLOSE_FAIL: {
                        callback.onCloseFail(SocketConnection.this);
                        break;
                    }
                    case TAG_CONNECT_ALREADY_CLOSE: {
                        callback.onConnectionClosed(SocketConnection.this);
                        break;
                    }
                    case TAG_WRONG_PACKET_HEADER: {
                        callback.onPacketHeaderError(SocketConnection.this);
                        break;
                    }
                    case TAG_WRONG_PACKET_CHECK_SUM: {
                        callback.onPacketCheckSumError(SocketConnection.this);
                        break;
                    }
                    case TAG_WRONG_PACKET_DATA: {
                        // obj holds the 4 raw length bytes, not a payload.
                        callback.onPacketDataError(SocketConnection.this, (byte[]) msg.obj);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Loops over short reads until the buffer is full. It returns false on end of stream even
     * after a partial fill, and the partial bytes are discarded.
     */
    private boolean readFully(InputStream in, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int count = in.read(buffer, offset, buffer.length - offset);
            if (count == -1) {
                return false;
            }
            offset += count;
        }
        return true;
    }

    /**
     * Uses only the low 16 bits of length, so lengths that differ by 65536 share a checksum. For
     * length 5: 0x0005 ^ 0xBBCC = 0xBBC9, and 0xBBC9 & 0x88AA = 0x8888. The mask keeps the result
     * between 0 and 0x88AA, so it fits the 2-byte field.
     */
    private int calculateCheckSum(int length) {
        int sum = (0xFFFF & length) ^ 0xBBCC;
        sum = sum & 0x88AA;
        return sum;
    }

    private byte[] makeHeader(int header) {
        return makeByteData(header, 2);
    }

    /**
     * A wrong-sized buffer gives 0, which never equals PACKET_HEADER.
     */
    private int getHeader(byte[] buffer) {
        if (buffer != null && buffer.length == 2) {
            return getByteValue(buffer);
        }
        return 0;
    }

    private byte[] makeLength(int length) {
        return makeByteData(length, 4);
    }

    /**
     * A wrong-sized buffer gives 0, which the reader treats as an empty payload.
     */
    private int getLength(byte[] buffer) {
        if (buffer != null && buffer.length == 4) {
            return getByteValue(buffer);
        }
        return 0;
    }

    private byte[] makeCheckSum(int checkSum) {
        return makeByteData(checkSum, 2);
    }

    private int getCheckSum(byte[] buffer) {
        if (buffer != null && buffer.length == 2) {
            return getByteValue(buffer);
        }
        return 0;
    }

    /**
     * Writes value big-endian, most significant byte first: 5 with length 4 gives 00 00 00 05.
     * Bits above the requested byte count are dropped.
     */
    private byte[] makeByteData(int value, int length) {
        byte[] buffer;
        // A negative value yields a single zero byte. writeData passes only non-negative values
        // here: the header constant, data.length and a masked checksum.
        if (value < 0 || length < 0) {
            buffer = new byte[1];
        } else {
            buffer = new byte[length];
            for (int i = 0; i < buffer.length; ++i) {
                int shift = (buffer.length - i - 1) * 8;
                buffer[i] = (byte) ((value >> shift) & 0xFF);
            }
        }
        return buffer;
    }

    /**
     * Reverses makeByteData, so AA 55 gives 0xAA55. With 4 bytes the first byte is shifted by 24
     * into the sign bit, so values of 0x80000000 and above come out negative.
     */
    private int getByteValue(byte[] buffer) {
        int ret = 0;
        if (buffer == null) {
            ret = 0;
        } else { // bytes to int
            for (int i = 0; i < buffer.length; i++) {
                int shift = (buffer.length - i - 1) * 8;
                ret += (buffer[i] & 0xFF) << shift;
            }
        }
        return ret;
    }
}
