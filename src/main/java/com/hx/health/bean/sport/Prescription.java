/*
 * Describes one exercise prescription: an intensity string, a class name string, and four
 * ActionsType sections for warm-up, aerobic, strength and stretch work. Prescriptions pairs one of
 * these with a date, and any section left unset stays null.
 */
package com.hx.health.bean.sport;

public class Prescription {
    /**
     * Intensity is held as free text, and no set of allowed levels is checked here.
     */
    private String intensity;
    private String className;
    private ActionsType aerobic;
    private ActionsType warmUp;
    private ActionsType stretch;
    private ActionsType strength;

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ActionsType getAerobic() {
        return aerobic;
    }

    public void setAerobic(ActionsType aerobic) {
        this.aerobic = aerobic;
    }

    public ActionsType getWarmUp() {
        return warmUp;
    }

    public void setWarmUp(ActionsType warmUp) {
        this.warmUp = warmUp;
    }

    public ActionsType getStretch() {
        return stretch;
    }

    public void setStretch(ActionsType stretch) {
        this.stretch = stretch;
    }

    public ActionsType getStrength() {
        return strength;
    }

    public void setStrength(ActionsType strength) {
        this.strength = strength;
    }
}
