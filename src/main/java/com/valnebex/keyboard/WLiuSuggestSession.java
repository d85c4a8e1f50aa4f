/*
 * Stands in for dictionary suggestions by routing lookups to a WLiuSuggester. getSuggestions
 * passes this object as the word callback, so each word found arrives through addWord and is
 * appended to one shared list. The session reports no main dictionary, a word length of 5 and
 * minimal correction, and defers word validity to the suggester.
 */
package com.valnebex.keyboard;

import android.content.Context;
import android.view.View;

import com.android.inputmethod.latin.Suggest;
import com.android.inputmethod.latin.WordComposer;

import java.util.ArrayList;
import java.util.List;

public class WLiuSuggestSession extends Suggest {
	
	@Override
	public boolean hasMainDictionary() {
		return false;
	}
	
	@Override
	public int getApproxMaxWordLength() {
		return 5;
	}
	
	@Override
	public List getSuggestions(View originalSuggestions, WordComposer word, boolean flag,
			CharSequence charSequence) {
		// The same list instance is cleared and returned on every call, so a later call overwrites
		// the results a caller got earlier.
		suggestions.clear();
		// This object is the callback, and its addWord fills suggestions.
		suggester.getWords(word, this, scoreBuffer);
		return suggestions;
	}
	
	@Override
	public int[] getNextLettersFrequencies() {
		// The 1280-int buffer that getWords receives as nextLettersFrequencies.
		return scoreBuffer;
	}
	
	@Override
	public boolean hasMinimalCorrection() {
		return true;
	}
	
	@Override
	public boolean addWord(char[] words, int off, int len, int x, int y,
			com.android.inputmethod.latin.DataType from) {
		
		// Words are kept in the order they are reported; the position and data type arguments are
		// ignored.
		suggestions.add(new String(words, off, len));
		
		return true;
	}
	
	@Override
	public boolean isValidWord(CharSequence charSequence) {
		return suggester.isValidWord(charSequence);
	}
	
	@Override
	public void close() {
	}
	
	String tag = "Suggest";
	
	private WLiuSuggester suggester;
	private int bufferSize = 12;
	private int[] countBuffer;
	private int[] frequencyBuffer;
	private int[] scoreBuffer;
	private ArrayList suggestions;
	
	ArrayList pool = new ArrayList();
	private ArrayList builders = new ArrayList();
	
	private void initBuilders() {
		for (int i = 0; i < bufferSize; i++) {
			// Each builder starts with capacity getApproxMaxWordLength(), which is 5.
			StringBuilder sb = new StringBuilder(getApproxMaxWordLength());
			builders.add(sb);
		}
	}
	
	/**
	 * Allocates the buffers and builds the suggester before the builders are created.
	 */
	public WLiuSuggestSession(Context context) {
		super();
		this.countBuffer = new int[bufferSize];
		this.frequencyBuffer = new int[bufferSize * 5];
		this.scoreBuffer = new int[1280];
		this.suggestions = new ArrayList();
		this.suggester = new WLiuSuggester(context);
		this.initBuilders();
	}
}
