/* Stand-in for ExoPlayer's ParsableBitArray (outside code, shipped only as an AAR): a byte array read bit by bit, most significant first. */
package unnamed;

public final class BitArray {
    public final byte[] data;
    private int bitPosition;

    public BitArray(byte[] data) {
        this.data = data;
    }

    /** Sets the position in bytes. */
    public void setPosition(int position) {
        bitPosition = position * 8;
    }

    public boolean readBit() {
        return readBits(1) == 1;
    }

    /** Reads up to 32 bits as an unsigned value. */
    public int readBits(int numBits) {
        int value = 0;
        for (int i = 0; i < numBits; i++, bitPosition++) {
            value = (value << 1) | ((data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1);
        }
        return value;
    }
}
