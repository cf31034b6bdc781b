/*
 * Encrypts and decrypts one Rijndael block with the lookup tables, round keys and shift offsets
 * held by the inherited engine. The block width BC (4, 6 or 8 words) picks the shift row, and each
 * block runs whitening, ROUNDS-1 table rounds and a final S-box round.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.RijndaelEngine;

class AesEngine extends RijndaelEngine {

	AesEngine(String algorithm) {
		super(algorithm);
	}

	/**
	 * Works on a single block at offset 0 of both arrays, so each array must hold at least 4*BC
	 * bytes.
	 */
	void encrypt(byte[] in, byte[] result) {
		encryptBlock(in, 0, result, 0);
	}

	void decrypt(byte[] in, byte[] result) {
		decryptBlock(in, 0, result, 0);
	}

	void encryptBlock(byte[] in, int in_off, byte[] result, int out_off) {
		// Maps BC 4 to row 0 and BC 6 to row 1; any other width, such as 8, uses row 2.
		int BC_index = (BC == 4) ? 0 : (BC == 6 ? 1 : 2);
		// Column 0 of each shift entry holds the encryption offsets; decryption reads column 1
		// instead.
		int SC = shifts[BC_index][1][0], SC2 = shifts[BC_index][2][0], SC3 = shifts[BC_index][3][0];
		int[] state = new int[BC];
		int[] tmp_state = new int[BC];
		for (int i = 0; i < BC; i++) {
			// Packs four bytes big-endian into one word and XORs in round key 0 before the first
			// round.
			state[i] = (((int) in[in_off++] & 0xFF) << 24 | ((int) in[in_off++] & 0xFF) << 16 | ((int) in[in_off++] & 0xFF) << 8 | ((int) in[in_off++] & 0xFF)) ^ Ke[0][i];
		}
		for (int round = 1; round < ROUNDS; round++) {
			for (int i = 0; i < BC; i++) {
				// Each output word mixes one byte from each of four state words chosen by the row
				// shifts, for example column i, i+SC, i+SC2 and i+SC3 modulo BC.
				tmp_state[i] = T1[state[i] >>> 24 & 0xFF] ^ T2[state[(i + SC) % BC] >>>
						16 & 0xFF] ^ T3[state[(i + SC2) % BC] >>> 8 & 0xFF] ^ T4[state[
								(i + SC3) % BC] & 0xFF] ^ Ke[round][i];
			}
			System.arraycopy(tmp_state, 0, state, 0, BC);
		}
		// The last round uses the plain S-box and key ROUNDS with no mixing tables, writing 4*BC
		// bytes from out_off.
		for (int i = 0; i < BC; i++) {
			int key = Ke[ROUNDS][i];
			result[out_off++] = (byte) (((S[state[i] >>> 24 & 0xFF] ^ (key >>> 24))) & 0xFF);
			result[out_off++] = (byte) (((S[state[(i + SC) % BC] >>> 16 & 0xFF] ^ (key >>> 16)) & 0xFF));
			result[out_off++] = (byte) (((S[state[(i + SC2) % BC] >>> 8 & 0xFF] ^ (key >>> 8)) & 0xFF));
			result[out_off++] = (byte) (((S[state[(i + SC3) % BC] & 0xFF] ^ key)) & 0xFF);
		}
	}

	void decryptBlock(byte[] in, int in_off, byte[] result, int out_off) {
		int BC_index = (BC == 4) ? 0 : (BC == 6 ? 1 : 2);
		// Uses the inverse shifts, tables T5 to T8, inverse S-box Si and the Kd keys in the same
		// order as encryption.
		int SC = shifts[BC_index][1][1], SC2 = shifts[BC_index][2][1], SC3 = shifts[BC_index][3][1];
		int[] state = new int[BC];
		int[] tmp_state = new int[BC];
		for (int i = 0; i < BC; i++) {
			state[i] = (((int) in[in_off++] & 0xFF) << 24 | ((int) in[in_off++] &
					0xFF) << 16 | ((int) in[in_off++] & 0xFF) << 8 | ((int) in[in_off++] &
							0xFF)) ^ Kd[0][i];
		}
		for (int round = 1; round < ROUNDS; round++) {
			for (int i = 0; i < BC; i++) {
				tmp_state[i] = T5[state[i] >>> 24 & 0xFF] ^ T6[state[(i + SC) % BC] >>>
						16 & 0xFF] ^ T7[state[(i + SC2) % BC] >>> 8 & 0xFF] ^ T8[state[
								(i + SC3) % BC] & 0xFF] ^ Kd[round][i];
			}
			System.arraycopy(tmp_state, 0, state, 0, BC);
		}
		for (int i = 0; i < BC; i++) {
			int key = Kd[ROUNDS][i];
			result[out_off++] = (byte) (((Si[state[i] >>> 24 & 0xFF] ^ (key >>> 24))) & 0xFF);
			result[out_off++] = (byte) ((((Si[state[(i + SC) % BC] >>> 16 & 0xFF]) ^ (key >>> 16))) & 0xFF);
			result[out_off++] = (byte) (((Si[state[(i + SC2) % BC] >>> 8 & 0xFF] ^ (key >>> 8))) & 0xFF);
			result[out_off++] = (byte) ((((Si[state[(i + SC3) % BC] & 0xFF]) ^ key)) & 0xFF);
		}
	}
}
