package com.baidu.voicerecognition.android;

import java.io.Serializable;

/**
 * Candidate of recognized speech result.
 */
public final class Candidate implements NoProGuard ,Serializable{
    /**
     * Character(s) of the candidate.
     */
    private String word;
    
    /**
     * Confidence of the candidate.
     */
    final double belief;
    
    /**
     * belief is final and fixed here; only the word can be replaced later, through setWord.
     */
    public Candidate(String word, double belief) {
      this.word = word;
      this.belief = belief;
    }
    
    /**
     * Get belief of the candidate.
     * 
     * @return belief of the candidate word.
     */
    public double getBelief() {
        return belief;
    }
    
    /**
     * Get word of the candidate.
     * 
     * @return word (spelling) of the candidate (result from recognizer).
     */
    public String getWord() {
        return word;
    }
    
    public void setWord(String word){
    	this.word = word;
    }
    
    @Override
    public String toString() {
      // Example: word "hi" with belief 0.5 gives "[hi,0.5]".
      return "[" + word + "," + belief + "]";
    }
  }
