package com.valnebex.keyboard;

import android.content.Context;
import android.view.View;

import com.android.inputmethod.latin.bf;
import com.android.inputmethod.latin.bw;

import java.util.ArrayList;
import java.util.List;

public class WLiuSuggestSession extends bf {
	
	@Override
	public boolean 麤() {
		return false;
	}
	
	@Override
	public int 龘() {
		return 5;
	}
	
	@Override
	public List 麤(View originalSuggestions, bw word, boolean flag,
			CharSequence charSequence) {
		// Cleared on each call, so the same returned list holds only this lookup's words.
		suggestions.clear();
		suggester.麤(word, this, scoreBuffer);
		return suggestions;
	}
	
	@Override
	public int[] 驫() {
		return scoreBuffer;
	}
	
	@Override
	public boolean 蟲() {
		return true;
	}
	
	@Override
	public boolean 麤(char[] words, int off, int len, int x, int y,
			com.android.inputmethod.latin.h from) {
		
		suggestions.add(new String(words, off, len));
		
		return true;
	}
	
	@Override
	public boolean 麤(CharSequence charSequence) {
		return suggester.麤(charSequence);
	}
	
	@Override
	public void 猋() {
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
			// Each builder starts with capacity 龘(), which is 5.
			StringBuilder sb = new StringBuilder(龘());
			builders.add(sb);
		}
	}
	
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
