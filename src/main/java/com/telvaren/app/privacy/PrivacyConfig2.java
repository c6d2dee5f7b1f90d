package com.telvaren.app.privacy;

public class PrivacyConfig2 {
    
    /**
     * Accepts any content, including null, and never creates or changes files.
     */
    public static void writeToFile(String content){
        // Intentionally does nothing
    }

}
