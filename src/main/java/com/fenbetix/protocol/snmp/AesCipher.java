package com.fenbetix.protocol.snmp;

import com.fenbetix.util.RijndaelEngine;

/**
 * Rijndael block cipher working on the tables and round keys the base engine sets up.
 */
class AesCipher
    extends RijndaelEngine
{
    AesCipher(String key)
    {
        super(key);
        makeKey(getBytes(key));
    }

    /**
     * The low byte of each char, zero-padded or cut to 32 bytes: a 256-bit key or one input block
     * of the 32-byte buffers the callers use.
     */
    static byte[] getBytes(String s)
    {
        byte[] b = new byte[32];
        for (int i = 0; i < b.length && i < s.length(); i++)
            b[i] = (byte) s.charAt(i);
        return b;
    }

    void encrypt(byte[] a, byte[] result)
    {
        encrypt(a, 0, result, 0);
    }

    void decrypt(byte[] a, byte[] result)
    {
        decrypt(a, 0, result, 0);
    }

    void encrypt(byte[] a, int ia, byte[] result, int ir)
    {
        int r;
        int[] Ct, X; // C for cipher
        // Selects the row of shift offsets for 4, 6 or any other number of columns, treated as the
        // 8-column case.
        int row = (BC == 4) ? 0 : ((BC == 6) ? 1 : 2);
        // Index 0 of the last dimension holds the encryption shifts; decrypt uses index 1.
        int c1opr = shifts[row][1][0];
        int c2opr = shifts[row][2][0];
        int c3opr = shifts[row][3][0];

        // Separate output buffer: each new column reads three other columns of X, so writing into
        // X directly would feed already-updated words into later columns.
        Ct = new int[BC];
        X = new int[BC];

        // encryption phase
        // 1st initialize with round key for round 0
        for (int i = 0; i < BC; i++)
        {
            // Packs four bytes big-endian into one column word. The input needs 4*BC bytes from
            // ia; with BC = 4 that is 16 bytes.
            X[i] =
                ((a[ia++] & 0xFF) << 24 | (a[ia++] & 0xFF) << 16
                    | (a[ia++] & 0xFF) << 8 | (a[ia++] & 0xFF)) ^ Ke[0][i];
        }

        // all rounds except the last one
        r = 1;
        // Rounds 1 to ROUNDS-1 use the combined T1 to T4 tables; the last round is handled
        // separately with the S-box alone.
        for (; r < ROUNDS; r++)
        {
            for (int c = 0; c < BC; c++)
            {
                Ct[c] =
                    T1[(X[c] >>> 24) & 0xFF]
                        ^ T2[(X[(c + c1opr) % BC] >>> 16) & 0xFF]
                        ^ T3[(X[(c + c2opr) % BC] >>> 8) & 0xFF]
                        ^ T4[(X[(c + c3opr) % BC]) & 0xFF] ^ Ke[r][c];
            }
            // X := Ct
            System.arraycopy(Ct, 0, X, 0, BC);
        }

        // last round: apply the S-box, XOR with the round key and write the
        // bytes into the result
        for (int i = 0; i < BC; i++)
        {
            // Each shifted key byte is XORed in and the (byte) cast keeps only its low 8 bits, so
            // writing 4*BC bytes from ir.
            int temp = Ke[ROUNDS][i];
            result[ir++] =
                (byte) (S[(X[i] >>> 24) & 0xFF] ^ (temp >>> 24));
            result[ir++] =
                (byte) (S[(X[(i + c1opr) % BC] >>> 16) & 0xFF] ^ (temp >>> 16));
            result[ir++] =
                (byte) (S[(X[(i + c2opr) % BC] >>> 8) & 0xFF] ^ (temp >>> 8));
            result[ir++] =
                (byte) (S[(X[(i + c3opr) % BC]) & 0xFF] ^ temp);
        }
    }

    /**
     * Mirror of encrypt using Kd, T5 to T8, the inverse shifts and Si; same 4*BC byte input and
     * output sizes.
     */
    void decrypt(byte[] a, int ia, byte[] result, int ir)
    {
        int r;
        int[] Pt, X; // P for plain
        int row = (BC == 4) ? 0 : ((BC == 6) ? 1 : 2);
        int c1opr = shifts[row][1][1];
        int c2opr = shifts[row][2][1];
        int c3opr = shifts[row][3][1];

        // Separate buffer for the same reason as in encrypt.
        Pt = new int[BC];
        X = new int[BC];

        // Roll encrypted block into ciphertext
        for (int i = 0; i < BC; i++)
        {
            X[i] =
                ((a[ia++] & 0xFF) << 24 | (a[ia++] & 0xFF) << 16
                    | (a[ia++] & 0xFF) << 8 | (a[ia++] & 0xFF)) ^ Kd[0][i];
        }

        // all rounds except the last one
        r = 1;
        for (; r < ROUNDS; r++)
        {
            for (int c = 0; c < BC; c++)
            {
                Pt[c] =
                    T5[(X[c] >>> 24) & 0xFF]
                        ^ T6[(X[(c + c1opr) % BC] >>> 16) & 0xFF]
                        ^ T7[(X[(c + c2opr) % BC] >>> 8) & 0xFF]
                        ^ T8[(X[(c + c3opr) % BC]) & 0xFF] ^ Kd[r][c];
            }
            // X := Pt
            System.arraycopy(Pt, 0, X, 0, BC);
        }

        // last round: apply the inverse S-box, XOR with the round key and
        // write the bytes into the result
        for (int i = 0; i < BC; i++)
        {
            int temp = Kd[ROUNDS][i];
            result[ir++] =
                (byte) (Si[(X[i] >>> 24) & 0xFF] ^ (temp >>> 24));
            result[ir++] =
                (byte) (Si[(X[(i + c1opr) % BC] >>> 16) & 0xFF] ^ (temp >>> 16));
            result[ir++] =
                (byte) (Si[(X[(i + c2opr) % BC] >>> 8) & 0xFF] ^ (temp >>> 8));
            result[ir++] =
                (byte) (Si[(X[(i + c3opr) % BC]) & 0xFF] ^ temp);
        }
    }
}
