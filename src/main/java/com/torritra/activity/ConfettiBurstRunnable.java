/*
 * Plays the second half of the winner celebration. It fires one burst of 100 particles with the
 * same colours, speeds, lifetime, shape and size as the stream, placed at the confetti view's
 * centre: its x and y plus half its width and half its height, with integer halving. It is reached
 * only through ConfettiRunnable.
 */
package com.torritra.activity;

import android.graphics.Color;

import nl.dionsegijn.konfetti.ParticleSystem;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

class ConfettiBurstRunnable implements Runnable {
    final ConfettiRunnable runnable;

    ConfettiBurstRunnable(ConfettiRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        ParticleSystem burst = runnable.handler.host.konfettiView.build();
        burst.addColors(Color.parseColor("#ffc65b"), Color.parseColor("#7ac6a3"), Color.parseColor("#4cc1d8"), Color.parseColor("#93638c"));
        burst.setDirection(0, 359);
        burst.setSpeed(1.0f, 5f);
        burst.setFadeOutEnabled(true);
        burst.setTimeToLive(2000L);
        burst.addShapes(Shape.CIRCLE);
        burst.addSizes(new Size(12, 5f));

        burst.setPosition(runnable.handler.host.konfettiView.getX() + runnable.handler.host.konfettiView.getWidth() / 2, runnable.handler.host.konfettiView.getY() + runnable.handler.host.konfettiView.getHeight() / 2);
        burst.burst(100);
    }
}
