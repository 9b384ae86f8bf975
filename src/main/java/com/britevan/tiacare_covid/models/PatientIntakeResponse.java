/*
 * Holds the data returned for a patient intake form, filled by Gson from the JSON keys in the
 * @SerializedName annotations. It groups location lookup lists, allergies, current and past
 * medications, the patient's details, family and relationship lists, insurance entries and several
 * questionnaire sections, mostly as IntakeQuestion objects. It carries no logic: Gson sets the
 * private fields by reflection, and callers read or replace each section through the getters and
 * setters. Any key missing from the response leaves its field null.
 */
package com.britevan.tiacare_covid.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PatientIntakeResponse {
    /**
     * Country, state and city lookup lists arrive as three separate arrays, and this class keeps
     * no link between a city and its state.
     */
    @SerializedName("country")
    private ArrayList<Country> countryList;
    @SerializedName("state_list")
    private ArrayList<State> stateList;
    @SerializedName("city_list")
    private ArrayList<City> cityList;
    @SerializedName("allergy")
    private ArrayList<IntakeAllergy> intakeAllergyArrayList;
    /**
     * Active and past medications share the IntakeMedication type and are told apart only by the
     * JSON key they came from.
     */
    @SerializedName("active_medication")
    private ArrayList<IntakeMedication> intakeMedications;
    @SerializedName("past_medication")
    private ArrayList<IntakeMedication> intakePastMedications;
    @SerializedName("patient_details")
    private IntakePatientInformation intakePatientInformation;
    /**
     * Sections held as lists of IntakeQuestion expect a JSON array; Gson fails to parse the
     * response if the server sends a single object at one of these keys.
     */
    @SerializedName("pain_details")
    private ArrayList<IntakeQuestion> painDetails;
     @SerializedName("family")
    private ArrayList<FamilyMember> familyMembers;
    /**
     * Relationship options travel apart from the family member list, and this class keeps no link
     * between the two.
     */
    @SerializedName("relationship")
    private ArrayList<RelationShip> relationShips;
    @SerializedName("family_history")
    private ArrayList<IntakeQuestion> familyDetails;
    @SerializedName("social_history_details")
    private ArrayList<IntakeQuestion> socialHistory;
    @SerializedName("intake_insurance_list")
    private ArrayList<IntakeInsurance> intakeInsuranceList;
    @SerializedName("reviewofsystem_details")
    private ArrayList<IntakeQuestion> reviewDetails;
    /**
     * These sections hold one IntakeQuestion rather than a list, so the server must send a JSON
     * object here; an array at this key makes Gson throw while parsing.
     */
    @SerializedName("surgical_history_details")
    private IntakeQuestion pastSurgicalHistory;
    @SerializedName("medical_history_details")
    private IntakeQuestion pastMedicalHistory;
    @SerializedName("contra_indication_details")
    private IntakeQuestion contraIndicationDetails;
     /**
      * The others and other keys are distinct: this one maps to OtherValue objects, the next to
      * plain strings.
      */
     @SerializedName("others")
    private ArrayList<OtherValue> otherValues;
    @SerializedName("other")
    private ArrayList<String> otherProblemList;
    @SerializedName("race_details")
    private IntakeQuestion raceQuestion;
    /**
     * Keys such as ethinicity_details, employement_details and insuranceauto_details must match
     * the server's spelling character for character, or the field stays null.
     */
    @SerializedName("ethinicity_details")
    private ArrayList<IntakeQuestion> ethnicityDetailsQuestion;
    @SerializedName("workcompensation_details")
    private ArrayList<IntakeQuestion> workersCompensationQuestion;
    @SerializedName("employement_details")
    private ArrayList<IntakeQuestion> employmentDetailsQuestion;
    @SerializedName("insuranceauto_details")
    private ArrayList<IntakeQuestion> autoDetailsQuestion;

    /**
     * Each getter returns the stored reference directly, so it may be null when the key was
     * absent, and edits to a returned list change this response.
     */
    public ArrayList<IntakeQuestion> getAutoDetailsQuestion() {
        return autoDetailsQuestion;
    }

    public ArrayList<City> getCityList() {
        return cityList;
    }

    public IntakeQuestion getContraIndicationDetails() {
        return contraIndicationDetails;
    }

    public ArrayList<Country> getCountryList() {
        return countryList;
    }

    public ArrayList<IntakeQuestion> getEmploymentDetailsQuestion() {
        return employmentDetailsQuestion;
    }

    public ArrayList<IntakeQuestion> getEthnicityDetailsQuestion() {
        return ethnicityDetailsQuestion;
    }

    public ArrayList<IntakeQuestion> getFamilyDetails() {
        return familyDetails;
    }

    public ArrayList<FamilyMember> getFamilyMembers() {
        return familyMembers;
    }

    public ArrayList<IntakeAllergy> getIntakeAllergyArrayList() {
        return intakeAllergyArrayList;
    }

    public ArrayList<IntakeInsurance> getIntakeInsuranceList() {
        return intakeInsuranceList;
    }

    public ArrayList<IntakeMedication> getIntakeMedications() {
        return intakeMedications;
    }

    public ArrayList<IntakeMedication> getIntakePastMedications() {
        return intakePastMedications;
    }

    /**
     * Returns the single patient details object, or null when patient_details was absent.
     */
    public IntakePatientInformation getIntakePatientInformation() {
        return intakePatientInformation;
    }

    /**
     * Returns the plain-string list from the other key, not the OtherValue list from others.
     */
    public ArrayList<String> getOtherProblemList() {
        return otherProblemList;
    }

    public ArrayList<OtherValue> getOtherValues() {
        return otherValues;
    }

    public ArrayList<IntakeQuestion> getPainDetails() {
        return painDetails;
    }

    /**
     * Returns a single question object, unlike most sections, which come back as lists.
     */
    public IntakeQuestion getPastMedicalHistory() {
        return pastMedicalHistory;
    }

    public IntakeQuestion getPastSurgicalHistory() {
        return pastSurgicalHistory;
    }

    public IntakeQuestion getRaceQuestion() {
        return raceQuestion;
    }

    public ArrayList<RelationShip> getRelationShips() {
        return relationShips;
    }

    public ArrayList<IntakeQuestion> getReviewDetails() {
        return reviewDetails;
    }

    public ArrayList<IntakeQuestion> getSocialHistory() {
        return socialHistory;
    }

    public ArrayList<State> getStateList() {
        return stateList;
    }

    public ArrayList<IntakeQuestion> getWorkersCompensationQuestion() {
        return workersCompensationQuestion;
    }

    /**
     * Setters replace the stored reference without copying or null checks; passing null clears the
     * section.
     */
    public void setAutoDetailsQuestion(ArrayList<IntakeQuestion> autoDetailsQuestion) {
        this.autoDetailsQuestion = autoDetailsQuestion;
    }

    public void setCityList(ArrayList<City> cityList) {
        this.cityList = cityList;
    }

    public void setContraIndicationDetails(IntakeQuestion contraIndicationDetails) {
        this.contraIndicationDetails = contraIndicationDetails;
    }

    public void setCountryList(ArrayList<Country> countryList) {
        this.countryList = countryList;
    }

    public void setEmploymentDetailsQuestion(ArrayList<IntakeQuestion> employmentDetailsQuestion) {
        this.employmentDetailsQuestion = employmentDetailsQuestion;
    }

    public void setEthnicityDetailsQuestion(ArrayList<IntakeQuestion> ethnicityDetailsQuestion) {
        this.ethnicityDetailsQuestion = ethnicityDetailsQuestion;
    }

    public void setFamilyDetails(ArrayList<IntakeQuestion> familyDetails) {
        this.familyDetails = familyDetails;
    }

    public void setFamilyMembers(ArrayList<FamilyMember> familyMembers) {
        this.familyMembers = familyMembers;
    }

    public void setIntakeAllergyArrayList(ArrayList<IntakeAllergy> intakeAllergyArrayList) {
        this.intakeAllergyArrayList = intakeAllergyArrayList;
    }

    public void setIntakeInsuranceList(ArrayList<IntakeInsurance> intakeInsuranceList) {
        this.intakeInsuranceList = intakeInsuranceList;
    }

    public void setIntakeMedications(ArrayList<IntakeMedication> intakeMedications) {
        this.intakeMedications = intakeMedications;
    }

    public void setIntakePastMedications(ArrayList<IntakeMedication> intakePastMedications) {
        this.intakePastMedications = intakePastMedications;
    }

    /**
     * Replaces the patient details object; nothing else in this class depends on it.
     */
    public void setIntakePatientInformation(IntakePatientInformation intakePatientInformation) {
        this.intakePatientInformation = intakePatientInformation;
    }

    public void setOtherProblemList(ArrayList<String> otherProblemList) {
        this.otherProblemList = otherProblemList;
    }

    public void setOtherValues(ArrayList<OtherValue> otherValues) {
        this.otherValues = otherValues;
    }

    public void setPainDetails(ArrayList<IntakeQuestion> painDetails) {
        this.painDetails = painDetails;
    }

    public void setPastMedicalHistory(IntakeQuestion pastMedicalHistory) {
        this.pastMedicalHistory = pastMedicalHistory;
    }

    public void setPastSurgicalHistory(IntakeQuestion pastSurgicalHistory) {
        this.pastSurgicalHistory = pastSurgicalHistory;
    }

    public void setRaceQuestion(IntakeQuestion raceQuestion) {
        this.raceQuestion = raceQuestion;
    }

    public void setRelationShips(ArrayList<RelationShip> relationShips) {
        this.relationShips = relationShips;
    }

    public void setReviewDetails(ArrayList<IntakeQuestion> reviewDetails) {
        this.reviewDetails = reviewDetails;
    }

    public void setSocialHistory(ArrayList<IntakeQuestion> socialHistory) {
        this.socialHistory = socialHistory;
    }

    public void setStateList(ArrayList<State> stateList) {
        this.stateList = stateList;
    }

    /**
     * Replaces the workers' compensation question list, the last of the sections mapped by this
     * class.
     */
    public void setWorkersCompensationQuestion(ArrayList<IntakeQuestion> workersCompensationQuestion) {
        this.workersCompensationQuestion = workersCompensationQuestion;
    }
}
