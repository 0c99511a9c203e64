/* Stand-in for ExoPlayer's ParsableByteArray (outside code, shipped only as an AAR): a byte array read from a position. */
package unnamed;

public final class ParsableByteArray {
    private final byte[] data;
    private final int limit;
    private int position;

    public ParsableByteArray(byte[] data) {
        this(data, data.length);
    }

    public ParsableByteArray(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    public byte[] getData() {
        return data;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        if (position < 0 || position > limit) {
            throw new IllegalArgumentException();
        }
        this.position = position;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }
}
