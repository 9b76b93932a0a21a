/*
 * Groups statistics as three int counts and four TotalStaticItem lists named all, habit, skill and
 * life. Every getter and setter passes values through unchanged, and the lists are kept by
 * reference. A caller that mutates a returned list therefore changes this object's contents as
 * well. Nothing here ties lifeCount, habitCount or skillCount to the size or totals of the
 * matching list, so any such relation must be kept by whatever code fills the object.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class TotalPieStatic implements Serializable {

    private int lifeCount;
    private int habitCount;
    private int skillCount;
    private List<TotalStaticItem> all;
    private List<TotalStaticItem> habit;
    private List<TotalStaticItem> skill;
    private List<TotalStaticItem> life;

    public int getLifeCount() {
        return lifeCount;
    }

    public void setLifeCount(int lifeCount) {
        this.lifeCount = lifeCount;
    }

    public int getHabitCount() {
        return habitCount;
    }

    public void setHabitCount(int habitCount) {
        this.habitCount = habitCount;
    }

    public int getSkillCount() {
        return skillCount;
    }

    public void setSkillCount(int skillCount) {
        this.skillCount = skillCount;
    }

    public List<TotalStaticItem> getAll() {
        return all;
    }

    public void setAll(List<TotalStaticItem> all) {
        this.all = all;
    }

    public List<TotalStaticItem> getHabit() {
        return habit;
    }

    public void setHabit(List<TotalStaticItem> habit) {
        this.habit = habit;
    }

    public List<TotalStaticItem> getSkill() {
        return skill;
    }

    public void setSkill(List<TotalStaticItem> skill) {
        this.skill = skill;
    }

    public List<TotalStaticItem> getLife() {
        return life;
    }

    public void setLife(List<TotalStaticItem> life) {
        this.life = life;
    }
}
