package com.fv.gaga.player.player;

/**
 * Options of the player view.
 */
public class PlayerConfig {

    /** Turning the device sideways enters full screen, upright leaves it. */
    final boolean autoRotate;
    /** A video played again starts where it was left. */
    final boolean savingProgress;

    private PlayerConfig(Builder builder) {
        autoRotate = builder.autoRotate;
        savingProgress = builder.savingProgress;
    }

    public static class Builder {
        private boolean autoRotate;
        private boolean savingProgress;

        public Builder autoRotate() {
            autoRotate = true;
            return this;
        }

        public Builder savingProgress() {
            savingProgress = true;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
