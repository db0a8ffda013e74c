/*
 * Plays the first half of the winner celebration on the host's confetti view. It streams small
 * circles in four colours for two seconds from a line just above the view's top edge that extends
 * 50 pixels past each side, then queues ConfettiBurstRunnable 700 ms later. FeedResponseHandler
 * posts it only for a first page.
 */
package com.torritra.activity;

import android.graphics.Color;
import android.os.Handler;

import nl.dionsegijn.konfetti.ParticleSystem;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

class ConfettiRunnable implements Runnable {
    final FeedResponseHandler handler;

    ConfettiRunnable(FeedResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Stream confetti down from above the top edge
        ParticleSystem cb = handler.host.konfettiView.build();
        cb.addColors(Color.parseColor("#ffc65b"), Color.parseColor("#7ac6a3"), Color.parseColor("#4cc1d8"), Color.parseColor("#93638c"));
        cb.setDirection(0, 359);
        cb.setSpeed(1.0f, 5f);
        cb.setFadeOutEnabled(true);
        cb.setTimeToLive(2000L);
        cb.addShapes(Shape.CIRCLE);
        cb.addSizes(new Size(12, 5f));
        cb.setPosition(-50f, handler.host.konfettiView.getWidth() + 50f, -50f, -50f);
        cb.streamFor(100, 2000L);

        // Create a burst
        Handler burstHandler = new Handler();
        burstHandler.postDelayed(new ConfettiBurstRunnable(ConfettiRunnable.this), 700);
    }
}
