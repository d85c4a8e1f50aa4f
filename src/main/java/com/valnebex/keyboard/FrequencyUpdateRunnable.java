/*
 * Packages one deferred frequency update for an AssociatedPhraseStore, so it can be queued now and
 * applied later on whichever thread calls run.
 */
package com.valnebex.keyboard;

/**
 * Holds text and suffix until run, then passes both to updateFrequency.
 */
class FrequencyUpdateRunnable implements Runnable
{
final AssociatedPhraseStore owner;
final CharSequence text,suffix;
FrequencyUpdateRunnable(AssociatedPhraseStore store,CharSequence text,CharSequence suffix)
{
	owner=store;
	this.text=text;
	this.suffix=suffix;
}
@Override
public void run() 
{
	owner.updateFrequency(text,suffix);
}
}
