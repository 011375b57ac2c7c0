/*
 * Keeps the one LearnKeyTask that LearnKeyTask.create makes once and then reuses.
 */
package com.brirolor.areasdk.task;

class LearnKeyTaskHolder {

    /**
     * The instance.
     */
    static LearnKeyTask instance;

}
