/*
 * All five values are fixed by the constructor and there are no accessors, so they leave the
 * object only through serialization or reflection.
 */
package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 宝贝资料第一步填写的内容：昵称、性别（1 男，2 女）、生日文字，以及由生日算出的年龄与天数文字。
 */
public class LeadStepOne implements Serializable {

    private String name;
    private int sex;
    private String birthday;
    private String age;
    private String days;

    public LeadStepOne(String name, int sex, String birthday, String age, String days) {
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
        this.age = age;
        this.days = days;
    }
}
