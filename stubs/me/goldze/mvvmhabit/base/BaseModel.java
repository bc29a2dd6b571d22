/*
 * Stand-in for MVVMHabit (me.goldze.mvvmhabit, not served): the base class of the app's repository.
 */
package me.goldze.mvvmhabit.base;

public class BaseModel {
}
