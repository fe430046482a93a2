/*
 * Supplies the fixed list of security questions shown in the setup spinner.
 */
package com.app.videoplayerapp.lockvideo.pin;

import java.util.ArrayList;

public class SecurityQuestions {
    public static ArrayList<String> getSecurityQuestions() {
        // Each call builds a new list in the same order, so a spinner position can index it
        // directly.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("What was your childhood nickname?");
        arrayList.add("What is your favorite color?");
        arrayList.add("In which city were you born?");
        arrayList.add("What is your dream job?");
        arrayList.add("What is your favorite movie?");
        return arrayList;
    }
}
