package com.pollfish;

/**
 * Stand-in for the Pollfish SDK, a survey service that is not rebuilt here. Set up with a
 * non-empty key it has a survey ready; showing it closes it at once and calls the close listener.
 */
public class Pollfish {

    private boolean surveyReady;

    public Pollfish(String apiKey) {
        surveyReady = apiKey != null && !apiKey.isEmpty();
    }

    public boolean isSurveyReady() {
        return surveyReady;
    }

    public void show(Runnable onClose) {
        if (!surveyReady) return;
        surveyReady = false;
        if (onClose != null) onClose.run();
    }
}
