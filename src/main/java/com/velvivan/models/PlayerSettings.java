/*
 * Holds one player's changeable settings under a fixed player id; the other four values can be
 * changed later through the setters.
 */
package com.velvivan.models;

public class PlayerSettings {
    
    /**
     * Final, so a settings object can never be moved to another id after it is created.
     */
    private final String playerId;
    private int maxTrailItems;
    private boolean trailsEnabled;
    private boolean particlesEnabled;
    private int renderDistance;
    
    /**
     * These defaults (25 items, trails and particles on, distance 100) also appear in
     * createDefault. Change both together, or the two ways of getting defaults will give different
     * results.
     */
    public PlayerSettings(String playerId) {
        this.playerId = playerId;
        this.maxTrailItems = 25;
        this.trailsEnabled = true;
        this.particlesEnabled = true;
        this.renderDistance = 100;
    }
    
    /**
     * Values are stored as passed, with no range check; the setters below work the same way.
     */
    public PlayerSettings(String playerId, int maxTrailItems, boolean trailsEnabled, boolean particlesEnabled, int renderDistance) {
        this.playerId = playerId;
        this.maxTrailItems = maxTrailItems;
        this.trailsEnabled = trailsEnabled;
        this.particlesEnabled = particlesEnabled;
        this.renderDistance = renderDistance;
    }
    
    public String getPlayerId() {
        return playerId;
    }
    
    public int getMaxTrailItems() {
        return maxTrailItems;
    }
    
    public void setMaxTrailItems(int maxTrailItems) {
        this.maxTrailItems = maxTrailItems;
    }
    
    public boolean isTrailsEnabled() {
        return trailsEnabled;
    }
    
    public void setTrailsEnabled(boolean trailsEnabled) {
        this.trailsEnabled = trailsEnabled;
    }
    
    public boolean isParticlesEnabled() {
        return particlesEnabled;
    }
    
    public void setParticlesEnabled(boolean particlesEnabled) {
        this.particlesEnabled = particlesEnabled;
    }
    
    public int getRenderDistance() {
        return renderDistance;
    }
    
    public void setRenderDistance(int renderDistance) {
        this.renderDistance = renderDistance;
    }
    
    /**
     * Gives the same values as the one-argument constructor, but passes them through the full
     * constructor.
     */
    public static PlayerSettings createDefault(String playerId) {
        return new PlayerSettings(playerId, 25, true, true, 100);
    }
}
