/*
 * Application subclass that keeps app-wide session data in memory: contacts, patients,
 * appointments, tasks, member and group ids, and the current alert and call and group events.
 * onCreate publishes the instance and the context through static fields and allocates every list
 * via initLists. It then initialises SessionPrefs and clears its call-related flags. Screens reach
 * this state through getInstance(). The add* methods append to the lists, the reset* methods swap
 * in new empty lists, and the getters hand back either copies or the live lists.
 */
package com.britevan.tiacare_covid.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.britevan.tiacare_covid.Services.SocketService;
import com.britevan.tiacare_covid.models.AlertModel;
import com.britevan.tiacare_covid.models.CallEvent;
import com.britevan.tiacare_covid.models.Contact;
import com.britevan.tiacare_covid.models.GroupEvent;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.models.TaskListModel;
import com.britevan.tiacare_covid.models.TaskModel;

import app.session.SessionPrefs;

import java.util.ArrayList;

public class TiaPerpheralApp  extends Application {
    /**
     * Set in onCreate. Until then getInstance() and getContext() return null.
     */
    private static TiaPerpheralApp instance;
    public static Context appContext;
    /**
     * Static, so readable and writable without an instance, like appInForeground and
     * currentActivity.
     */
    public static int activeCount;
    /**
     * All list fields start null and are allocated only by initLists. Calling add*,
     * initGroupContacts or setMember* before onCreate would throw NullPointerException.
     */
    public ArrayList<Contact> contacts, groupContacts;
    public ArrayList<String> groupIds, memberNames, memberIds;
    public AlertModel alert;
    public CallEvent callEvent;
    public GroupEvent groupEvent;
    public MemberAppointment memberAppointment;
    public ArrayList<MemberAppointment> appointments;
    public ArrayList<Patient> patients, waitingPatients;

    public int chatRequestCount;

    public ArrayList<TaskModel> tasks;
    public ArrayList<TaskListModel> taskLists;

    public static Intent socketIntent;
    public static Activity currentActivity;

    static {
        new Handler();
    }

    public static Context getContext() {
        return appContext;
    }

    public static TiaPerpheralApp getInstance() {
        return instance;
    }

    /**
     * Replaces the list rather than clearing it. Copies already handed out by getGroupContacts
     * keep their old entries.
     */
    public void resetGroupContacts() {
        groupContacts = new ArrayList<Contact>();
    }

    public void setChatRequestCount(int count) {
        this.chatRequestCount = count;
    }

    public void setAlert(AlertModel alert) {
        this.alert = alert;
    }

    public void setCallEvent(CallEvent callEvent) {
        this.callEvent = callEvent;
    }

    public void setGroupEvent(GroupEvent groupEvent) {
        this.groupEvent = groupEvent;
    }

    public void setMemberAppointment(MemberAppointment memberAppointment) {
        this.memberAppointment = memberAppointment;
    }

    public static boolean appInForeground = false;


    /**
     * Appends without checking for duplicates, so loading the same page twice repeats entries.
     * addContacts, addPatients, addGroupIds and addAppointments behave the same way.
     */
    public void addTaskLists(ArrayList<TaskListModel> result) {
        taskLists.addAll(result);
    }

    public void resetContacts() {
        this.contacts = new ArrayList<Contact>();
    }

    /**
     * Replaces the contents in place, so a list obtained earlier from getMemberNames sees the new
     * names.
     */
    public void setMemberNames(ArrayList<String> names) {
        memberNames.clear();
        memberNames.addAll(names);
    }

    public ArrayList<TaskListModel> getTaskLists() {
        return taskLists;
    }

    /**
     * Appends to whatever groupContacts already holds, so call resetGroupContacts first to avoid
     * repeated markers. An "ALL" entry with an empty group id goes first and a "SCHEDULED" entry
     * last. For example, 3 contacts yield 5 entries: ALL, the 3 contacts, SCHEDULED.
     */
    public void initGroupContacts(ArrayList<Contact> allContacts) {
        Contact c = new Contact();
        c.setGroupId("");
        c.setGroupName("ALL");
        groupContacts.add(c);

        groupContacts.addAll(allContacts);
        c = new Contact();
        c.setGroupId("scheduled");
        c.setGroupName("SCHEDULED");
        groupContacts.add(c);
    }

    public AlertModel getAlert() {
        return alert;
    }

    public void addContacts(ArrayList<Contact> contactsList) {
        contacts.addAll(contactsList);
    }

    public MemberAppointment getMemberAppointment() {
        return memberAppointment;
    }

    /**
     * Same object as getMemberAppointment; there is no separate "current" field.
     */
    public MemberAppointment getCurrentAppointment() {
        return getMemberAppointment();
    }

    public void addPatients(ArrayList<Patient> result) {
        patients.addAll(result);
    }

    public CallEvent getCallEvent() {
        return callEvent;
    }

    /**
     * Same in-place replacement as setMemberNames, so earlier getMemberIds references stay
     * current.
     */
    public void setMemberIds(ArrayList<String> ids) {
        memberIds.clear();
        memberIds.addAll(ids);
    }

    /**
     * Contacts, groupContacts, patients and waitingPatients are returned as shallow copies. Tasks,
     * taskLists, appointments, memberNames, memberIds and groupIds are returned as the live
     * lists.
     */
    public ArrayList<Contact> getGroupContacts() {
        return new ArrayList<>(groupContacts);
    }

    public void addGroupIds(ArrayList<String> group_ids) {
        groupIds.addAll(group_ids);
    }

    public ArrayList<Contact> getContacts() {
        return new ArrayList<>(contacts);
    }

    public void addAppointments(ArrayList<MemberAppointment> result) {
        appointments.addAll(result);
    }

    public GroupEvent getGroupEvent() {
        return groupEvent;
    }

    public ArrayList<MemberAppointment> getAppointments() {
        return appointments;
    }

    public ArrayList<String> getMemberNames() {
        return memberNames;
    }

    public ArrayList<Patient> getPatients() {
        return new ArrayList<>(patients);
    }

    public ArrayList<Patient> getWaitingPatients() {
        return new ArrayList<>(waitingPatients);
    }

    public ArrayList<TaskModel> getTasks() {
        return tasks;
    }

    public int getChatRequestCount() {
        return chatRequestCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics must be set before initLists and SessionPrefs run, because later callers
        // reach the app through them.
        appContext = this;
        instance = this;
        instance.initLists();
        Log.d("starhealthsocket", "StrokeTeamApp : onCreate...");
        // The constructor is called for its effect on the static SessionPrefs state. The call
        // flags below are reset so each process start begins outside any call.
        new SessionPrefs(appContext);
        Log.d("starhealthsocket", "StrokeTeamApp : Session...");
        SessionPrefs.setCalling(false);
        SessionPrefs.setNormalCallFromWeb(false);
        SessionPrefs.setCallForwarding(false);
        SessionPrefs.setCallFromWeb(false);
        SessionPrefs.setCallFromRc(false);
        SessionPrefs.setCallToDoctor(false);
        SessionPrefs.setGroupCall(false);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public ArrayList<String> getMemberIds() {
        return memberIds;
    }

    public ArrayList<String> getGroupIds() {
        return groupIds;
    }

    public void initLists() {
        // Overwrites the appContext set in onCreate with the application context.
        appContext = this.getApplicationContext();
        tasks = new ArrayList<TaskModel>();
        new ArrayList<>();
        taskLists = new ArrayList<TaskListModel>();
        patients = new ArrayList<Patient>();
        waitingPatients = new ArrayList<>();
        contacts = new ArrayList<Contact>();
        groupIds = new ArrayList<>();
        memberNames = new ArrayList<>();
        memberIds = new ArrayList<>();
        groupContacts = new ArrayList<>();
        new ArrayList<>();
        appointments = new ArrayList<>();
    }

    /**
     * Keeps the intent in the static socketIntent field so it can be reached from elsewhere.
     */
    public void startSocketService() {
        socketIntent = new Intent(getApplicationContext(), SocketService.class);
        startService(socketIntent);
    }

}
