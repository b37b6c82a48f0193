/*
 * Prints an encrypted command-line value and then its decryption through DecryptUtility.
 */
package com.norsarel.dcms;

import com.norsarel.dcms.util.DecryptUtility;

public class Decrypt {

    public static void main(String[] args) {
        System.out.println("Encrypted Value==> " + args[2]);
        DecryptUtility decUtility = new DecryptUtility();
        // Needs three arguments, and a non-numeric args[1] throws NumberFormatException before any
        // lookup.
        String decryptedValue = decUtility.decrypt(args[0], Integer.parseInt(args[1]), args[2]);
        System.out.println("Decrypted Value==> " + decryptedValue);
    }
	
}
