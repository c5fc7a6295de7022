package com.syrolix.uitools.helpers;

import javax.swing.JMenu;

public class MnemonicUtilities {
	public static JMenu getMnemonicMenu(String label){
		String cleanLabel = mnemonicCleanLabel(label);
		int keyCode = mnemonicKeyCode(label);
		JMenu menu =  new JMenu(cleanLabel);
		if(keyCode != -1){
			menu.setMnemonic(keyCode);
		}
		return menu;
	}


	/**
	 * returns the java.awt.KeyEvent.VK_ identifier which coresponds to the character following '~' in a label 
	 * @param label a label
	 * @return the key code or -1 if not found
	 */
	public static int mnemonicKeyCode(String label){
		// Only the first '~' counts. A '~' as the last character gives -1 because no character
		// follows it.
		int index = label.indexOf("~");
		if(index != -1 && index < label.length() - 1){
			return getKeyCode(label.charAt(index+1));
		}
		return -1;
	}
	
	/**
	 * removes the '~' character from the label and returns the rest. If not found the original is returned
	 * @param label a label
	 * @return the clean label
	 */
	public static String mnemonicCleanLabel(String label){
		String cleanLabel = label;
		int index = cleanLabel.indexOf("~");
		// This uses the same bound as mnemonicKeyCode, so a trailing '~' stays in the label.
		if(index != -1 && index < cleanLabel.length() - 1){
			char mnemonic = cleanLabel.charAt(index+1);
			String start = cleanLabel.substring(0, index);
			String rest = cleanLabel.substring(index+1);
			cleanLabel = start+rest;
		}
		return cleanLabel;
	}


	/**
	 * Maps digits and letters onto the KeyEvent VK_ codes, which match their ASCII values. For
	 * example, '7' gives 0x30+7 = 0x37, and 'b' is upper-cased to 'B' and gives 0x41+1 = 0x42.
	 */
	public static int getKeyCode(char character){
		if(Character.isDigit(character)){
			int zeroDigitCode = 0x30;
			int zero = '0';
			int cc = character;
			return zeroDigitCode + (cc - zero);
		}
		int aCharCode = 0x41;
		int a = 'A';
		int cc = Character.toUpperCase(character);
		return  aCharCode + (cc - a);
	}
}
