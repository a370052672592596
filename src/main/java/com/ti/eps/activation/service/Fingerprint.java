/*
 * Holds a locking-code string with its integer selector, the pair that identifies one machine
 * fingerprint. Two instances are equal when both fields match, and the hash is a CRC-32 over a
 * text form of the same pair, so hashed sets drop duplicates.
 */
package com.ti.eps.activation.service;

import java.util.Objects;

public class Fingerprint {
    private String code = new String();
    private int selector = 0;
    private Fingerprint() {

    }

    public int getSelector() {
        return this.selector;
    }

    public String getCode() {
        return this.code;
    }

    public Fingerprint(int Selector, String Code) {
        this.selector = Selector;
        this.code = Code;
    }

    /**
     * Computes the CRC checksum to uniquely identify the Objects.
     */
    @Override
    public int hashCode() {
        StringBuffer sb = new StringBuffer();
        // Hash input is "0x", the selector as four lowercase hex digits, ";" and the code, so
        // selector 16 with code "X" gives "0x0010;X".
        sb.append("0x").append(String.format("%04x", this.getSelector())).append(";").append(this.getCode());
        byte[] bytes = sb.toString().getBytes();

        int crc = 0xffffffff;
        int polynomial = 0xedb88320;
        byte b;
        int temp = 0;

        for (byte aByte : bytes) {
            b = aByte;
            // Masking to 0xff drops the sign extension of negative bytes.
            temp = (crc ^ b) & 0xff;
            // Eight shifts against the reflected polynomial build the table entry for this byte.
            for (int i = 0; i < 8; i++) {
                if ((temp & 1) == 1) {
                    temp = (temp >>> 1) ^ polynomial;
                } else {
                    temp = (temp >>> 1);
                }
            }
            crc = (crc >>> 8) ^ temp;
        }
        // The final inversion matches the starting all-ones register, as standard CRC-32 does.
        return ~crc;
    }

    /**
     * Compares the objects based on their codes and selectors
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if (obj.getClass() != getClass()) return false;
        Fingerprint f = (Fingerprint) obj;
        // Objects.equals lets two null codes match; the same fields give the same hash input.
        if (Objects.equals(f.getCode(), this.getCode()) && f.getSelector() == this.getSelector()) {
            return true;
        }
        return false;
    }
}
