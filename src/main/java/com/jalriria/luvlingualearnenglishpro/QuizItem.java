/*
 * Turns the rows of one vocabulary set into questions with four shuffled choices. createList reads
 * the question, answer and sound file from each row. It gathers the distinct answers of the other
 * rows as distractors, picks three at random and shuffles them together with the right answer. The
 * getters then read the choices by position.
 */
package com.jalriria.luvlingualearnenglishpro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * One question of a set, with four choices: its answer and three answers of other rows.
 */
public class QuizItem {
    private String question;
    private String answer;
    private String soundFile;
    private ArrayList<String> choices;

    public static ArrayList<QuizItem> createList(ArrayList<HashMap<String, String>> rows,
            String questionKey, String answerKey) {
        ArrayList<QuizItem> items = new ArrayList<>();
        for (HashMap<String, String> row : rows) {
            QuizItem item = new QuizItem();
            item.question = row.get(questionKey);
            item.answer = row.get(answerKey);
            item.soundFile = row.get("sf");
            ArrayList<String> others = new ArrayList<>();
            for (HashMap<String, String> other : rows) {
                String wrong = other.get(answerKey);
                // Every row must hold answerKey, since its value is compared with equals. Repeats
                // and the row's own answer are skipped, so the distractors are distinct.
                if (!wrong.equals(item.answer) && !others.contains(wrong)) others.add(wrong);
            }
            Collections.shuffle(others);
            // With answers uno to cinco, the question for uno draws three of dos, tres, cuatro and
            // cinco. A set needs at least four distinct answers for getChoiceD to have an entry.
            item.choices = new ArrayList<>(others.subList(0, Math.min(3, others.size())));
            item.choices.add(item.answer);
            Collections.shuffle(item.choices);
            items.add(item);
        }
        return items;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getChoiceA() {
        return choices.get(0);
    }

    public String getChoiceB() {
        return choices.get(1);
    }

    public String getChoiceC() {
        return choices.get(2);
    }

    public String getChoiceD() {
        return choices.get(3);
    }

    public String getSoundFile() {
        return soundFile;
    }
}
