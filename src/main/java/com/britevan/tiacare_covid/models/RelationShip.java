/*
 * Adds nothing to SpinnerPreset; all fields, accessors and parcelling are inherited.
 */
package com.britevan.tiacare_covid.models;

public class RelationShip  extends SpinnerPreset{
}
