/*
 * Loads 16-bit pixel frames from one packed resource, whose index is read into LevelEntry records
 * at construction. loadFrames looks a name up in that index and reads its bytes either straight
 * from the resource or from an in-memory window set up by setBufferSize. It then expands
 * run-length data if the entry is flagged and returns the pixels as shorts. The last frame's bytes
 * and size stay in data, frameWidth and frameHeight, so getPixels and the size getters report the
 * most recent load.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public class FrameLoader {

    public byte[] data;
    public int frameWidth;
    public int frameHeight;
    public LevelEntry[] entries;
    private String resourcePath;
    public String currentName = "";
    private byte[] buffer;
    private int bufferStart;
    private int bufferSize;
    private int bufferOffset;
    private boolean buffered;

    public FrameLoader(String fileIndex) {
        readIndex(fileIndex);
    }

    public short[] loadFrames(String name) {
        int entryIndex = -1;
        int decode = 0;
        currentName = name;
        // A trailing "r" is dropped before the lookup, so "abcr" finds the entry "abc", while
        // currentName keeps the name as given.
        if (name.endsWith("r"))
            name = name.substring(0, name.length() - 1);
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].name.equals(name)) {
                    entryIndex = i;
                    break;
                }
            }
            // The previous frame is released before the new one is allocated, and an unknown name
            // returns null.
            data = null;
            System.gc();
            if (entryIndex == -1) return null;
        // The index keeps sizes as bytes; they are unsigned, up to 255 pixels.
        frameWidth = entries[entryIndex].frameWidth & 255;
        frameHeight = entries[entryIndex].frameHeight & 255;
        // Each pixel takes two bytes, so a 16x16 frame needs 512 bytes.
        int dataSize = frameHeight * frameWidth << 1;
        try {
            InputStream stream = null;
            byte[] tempBuffer = new byte[1];
            if (buffered) {
                // For run-length entries, data gets the full decoded size while dataSize becomes
                // the compressed length to read.
                if (entries[entryIndex].isRunLength == 1) {
                    data = new byte[dataSize];
                    dataSize = entries[entryIndex].runDataSize;
                }
                // The window is refilled from this entry's offset unless the entry starts after
                // the window's start and ends before its end.
                if (entries[entryIndex].offset <= bufferOffset || entries[entryIndex].offset + dataSize >= bufferOffset + bufferSize) {
                    fillBuffer(entries[entryIndex].offset);
                }
                tempBuffer = new byte[dataSize];
                System.arraycopy(buffer, entries[entryIndex].offset - bufferOffset, tempBuffer, 0, dataSize);
            } else {
                stream = getClass().getResourceAsStream(resourcePath);
                if (stream != null) {
                    // skip and read may take fewer bytes per call, so DataInputStream loops them.
                    new DataInputStream(stream).skipBytes(entries[entryIndex].offset);
                    if (entries[entryIndex].isRunLength == 1) {
                        data = new byte[dataSize];
                        dataSize = entries[entryIndex].runDataSize;
                    }
                    tempBuffer = new byte[dataSize];
                    new DataInputStream(stream).readFully(tempBuffer, 0, dataSize);
                    stream.close();
                }
            }
            if (entries[entryIndex].isRunLength == 1) {
                int writeIndex = 0;
                int readIndex = 0;
                // Input is triples of count, low byte and high byte, so the triple 3, a, b writes
                // a, b three times, six bytes in all.
                while (readIndex < tempBuffer.length) {
                    byte runLength = tempBuffer[readIndex++];
                    byte b1 = tempBuffer[readIndex++];
                    byte b2 = tempBuffer[readIndex++];
                    for (; runLength > 0; runLength--) {
                        data[writeIndex++] = b1;
                        data[writeIndex++] = b2;
                    }
                }
            } else {
                data = new byte[tempBuffer.length];
                System.arraycopy(tempBuffer, 0, data, 0, dataSize);
            }
            if (decode != 0)
                decodeFrame();
        } catch (Exception ignored) {
        }
        return toShorts(data);
    }

    private short[] toShorts(byte[] bytes) {
        short[] shorts = new short[bytes.length >> 1];
        for (int i = 0; i < bytes.length >> 1; i++)
            shorts[i] = (short) ((bytes[i << 1] & 255) | bytes[(i << 1) + 1] << 8);

        return shorts;
    }

    /**
     * Switches loadFrames to the windowed path, with the window start set negative so that it
     * begins outside the stored data.
     */
    public void setBufferSize(int size) {
        buffered = true;
        bufferSize = size;
        buffer = new byte[bufferSize];
        bufferOffset = -16000;
    }

    /**
     * Reads up to bufferSize bytes starting at offset into the window and records offset as the
     * window's start.
     */
    private void fillBuffer(int offset) {
        try {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(resourcePath));
            bufferOffset = offset;
            stream.skipBytes(offset);
            int size = bufferSize;
            // A read may return fewer bytes than asked, so it repeats until the window is full or
            // the data ends.
            int read;
            while (size > 0 && (read = stream.read(buffer, bufferSize - size, size)) > 0)
                size -= read;
            stream.close();
        } catch (Exception ignored) {
        }
    }

    public void decodeFrame() {
        try {
            decodeRuns(data, frameWidth, frameHeight);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a new short array from the last loaded bytes on each call.
     */
    public short[] getPixels() {
        return toShorts(data);
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    private void decodeRuns(byte[] decoded, int width, int height) {
    }

    /**
     * The index holds a short entry count, then for each entry a byte name length, the name bytes,
     * an int offset, width, height and run-length flag bytes, and a short compressed size only
     * when the flag is 1.
     */
    private void readIndex(String filename) {
        resourcePath = filename;
        try {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(filename));
            if (stream != null) {
                short entryCount = stream.readShort();
                entries = new LevelEntry[entryCount];
                for (int i = 0; i < entryCount; i++) {
                    byte[] nameBytes = new byte[stream.readByte()];
                    stream.readFully(nameBytes, 0, nameBytes.length);
                    entries[i] = new LevelEntry();
                    entries[i].name = new String(nameBytes);
                    entries[i].offset = stream.readInt();
                    entries[i].frameWidth = stream.readByte();
                    entries[i].frameHeight = stream.readByte();
                    entries[i].isRunLength = stream.readByte();
                    if (entries[i].isRunLength == 1)
                        entries[i].runDataSize = stream.readShort();
                }

                stream.close();
            }
        } catch (Exception ignored) {
        }
    }
}
