package com.fenbetix.util;

/**
 * Rijndael tables and key schedule shared by the block ciphers built on it. The S-boxes and the
 * round tables are computed from the GF(2^8) arithmetic when the class loads. T1 to T4 combine
 * SubBytes and MixColumns for encryption, T5 to T8 InvSubBytes and InvMixColumns for
 * decryption; each word holds one column, most significant byte first.
 */
public class RijndaelEngine
{
    /**
     * These tables are filled once by the static block when the class loads and are only read
     * after that.
     */
    protected static final byte[] S = new byte[256];
    protected static final byte[] Si = new byte[256];
    protected static final int[] T1 = new int[256], T2 = new int[256], T3 = new int[256], T4 = new int[256];
    protected static final int[] T5 = new int[256], T6 = new int[256], T7 = new int[256], T8 = new int[256];

    /**
     * ShiftRows offsets of rows 1 to 3 for 4, 6 and 8 columns: [columns][row][0] for encryption,
     * [columns][row][1] for decryption.
     */
    protected static final int[][][] shifts = {
        {{0, 0}, {1, 3}, {2, 2}, {3, 1}},
        {{0, 0}, {1, 5}, {2, 4}, {3, 3}},
        {{0, 0}, {1, 7}, {3, 5}, {4, 4}}
    };

    static
    {
        // powers and logarithms of the generator 3 modulo x^8 + x^4 + x^3 + x + 1
        int[] alog = new int[256];
        int[] log = new int[256];
        alog[0] = 1;
        for (int i = 1; i < 256; i++)
        {
            int j = alog[i - 1];
            // x * 3 is computed as x ^ (x * 2). The 0x11B reduction applies when the top bit was
            // set, and the & 0xFF keeps one byte. Since 3 is a generator, alog runs through all
            // 255 nonzero bytes.
            alog[i] = (j ^ (j << 1) ^ ((j & 0x80) != 0 ? 0x11B : 0)) & 0xFF;
        }
        // The loop stops at 254 because alog[255] wraps back to 1, and writing it would replace
        // log[1] = 0 with 255. log[0] is never used, because mul tests for zero first.
        for (int i = 0; i < 255; i++)
        {
            log[alog[i]] = i;
        }
        for (int x = 0; x < 256; x++)
        {
            // multiplicative inverse, then the affine transform
            int b = (x == 0) ? 0 : alog[255 - log[x]];
            int s = b;
            for (int k = 1; k < 5; k++)
            {
                // This xors b with its 1- to 4-bit left rotations, which is the affine matrix of
                // SubBytes.
                s ^= ((b << k) | (b >>> (8 - k))) & 0xFF;
            }
            s ^= 0x63;
            S[x] = (byte) s;
            // S is a permutation, so filling Si by its outputs gives the exact inverse.
            Si[s] = (byte) x;
        }
        for (int x = 0; x < 256; x++)
        {
            int s = S[x] & 0xFF;
            // The column is 2s, s, s, 3s, the first MixColumns column times s. T2 to T4 are the
            // same word rotated right by 8, 16 and 24 bits.
            T1[x] = mul(2, s, alog, log) << 24 | s << 16 | s << 8 | mul(3, s, alog, log);
            T2[x] = (T1[x] >>> 8) | (T1[x] << 24);
            T3[x] = (T2[x] >>> 8) | (T2[x] << 24);
            T4[x] = (T3[x] >>> 8) | (T3[x] << 24);
            int si = Si[x] & 0xFF;
            // The coefficients 0E, 09, 0D and 0B form the InvMixColumns column, applied to
            // InvSubBytes of x.
            T5[x] = mul(0x0E, si, alog, log) << 24 | mul(0x09, si, alog, log) << 16
                | mul(0x0D, si, alog, log) << 8 | mul(0x0B, si, alog, log);
            T6[x] = (T5[x] >>> 8) | (T5[x] << 24);
            T7[x] = (T6[x] >>> 8) | (T6[x] << 24);
            T8[x] = (T7[x] >>> 8) | (T7[x] << 24);
        }
    }

    private static int mul(int a, int b, int[] alog, int[] log)
    {
        // Logarithms add modulo 255, the order of the multiplicative group. Zero has no logarithm,
        // so it is handled apart.
        return (a == 0 || b == 0) ? 0 : alog[(log[a] + log[b]) % 255];
    }

    /** Number of 32-bit columns in a block: 4, a 128-bit block as AES uses. */
    protected int BC = 4;
    protected int ROUNDS;
    /** Round keys for encryption, and for decryption in reverse order with InvMixColumns applied. */
    protected int[][] Ke, Kd;

    /**
     * @param name the algorithm name the subclass goes by; the cipher is keyed with makeKey
     */
    public RijndaelEngine(String name)
    {
    }

    /**
     * Key schedule for a 16, 24 or 32 byte key: sets ROUNDS, Ke and Kd.
     */
    public void makeKey(byte[] key)
    {
        // Only whole 4-byte words are read, big-endian. KC is 4, 6 or 8 for a 16, 24 or 32 byte
        // key.
        int KC = key.length / 4;
        // With BC = 4 this gives 10, 12 or 14 rounds. There is one more round key than rounds,
        // because AddRoundKey also runs before the first round.
        ROUNDS = Math.max(KC, BC) + 6;
        Ke = new int[ROUNDS + 1][BC];
        Kd = new int[ROUNDS + 1][BC];
        int count = (ROUNDS + 1) * BC;
        int[] tk = new int[KC];
        for (int i = 0, j = 0; i < KC; i++)
        {
            tk[i] = (key[j++] & 0xFF) << 24 | (key[j++] & 0xFF) << 16 | (key[j++] & 0xFF) << 8 | (key[j++] & 0xFF);
        }
        int t = 0;
        for (int j = 0; j < KC && t < count; j++, t++)
        {
            Ke[t / BC][t % BC] = tk[j];
            // Kd is filled from the last round down, so decryption walks it from index 0 upward.
            Kd[ROUNDS - t / BC][t % BC] = tk[j];
        }
        int rcon = 1;
        while (t < count)
        {
            // RotWord, SubWord and the round constant on the last word
            int tt = tk[KC - 1];
            tk[0] ^= (S[(tt >>> 16) & 0xFF] & 0xFF) << 24 ^ (S[(tt >>> 8) & 0xFF] & 0xFF) << 16
                ^ (S[tt & 0xFF] & 0xFF) << 8 ^ (S[tt >>> 24] & 0xFF) ^ rcon << 24;
            // Doubling in GF(2^8) gives the round constants 1, 2, 4, ..., 0x80, 0x1B, 0x36.
            rcon = (rcon << 1) ^ ((rcon & 0x80) != 0 ? 0x11B : 0);
            if (KC != 8)
            {
                for (int i = 1; i < KC; i++)
                {
                    tk[i] ^= tk[i - 1];
                }
            }
            else
            {
                // 256-bit keys put an extra SubWord in the middle of each step
                for (int i = 1; i < KC / 2; i++)
                {
                    tk[i] ^= tk[i - 1];
                }
                tt = tk[KC / 2 - 1];
                tk[KC / 2] ^= (S[tt >>> 24] & 0xFF) << 24 ^ (S[(tt >>> 16) & 0xFF] & 0xFF) << 16
                    ^ (S[(tt >>> 8) & 0xFF] & 0xFF) << 8 ^ (S[tt & 0xFF] & 0xFF);
                for (int i = KC / 2 + 1; i < KC; i++)
                {
                    tk[i] ^= tk[i - 1];
                }
            }
            for (int j = 0; j < KC && t < count; j++, t++)
            {
                Ke[t / BC][t % BC] = tk[j];
                Kd[ROUNDS - t / BC][t % BC] = tk[j];
            }
        }
        // InvMixColumns on the inner decryption keys: T5 to T8 of S[x] is InvMixColumns of x alone
        for (int r = 1; r < ROUNDS; r++)
        {
            for (int j = 0; j < BC; j++)
            {
                int tt = Kd[r][j];
                // Kd[0] and Kd[ROUNDS] keep the raw schedule words, since the loop covers only
                // rounds 1 to ROUNDS - 1.
                Kd[r][j] = T5[S[tt >>> 24] & 0xFF] ^ T6[S[(tt >>> 16) & 0xFF] & 0xFF]
                    ^ T7[S[(tt >>> 8) & 0xFF] & 0xFF] ^ T8[S[tt & 0xFF] & 0xFF];
            }
        }
    }
}
