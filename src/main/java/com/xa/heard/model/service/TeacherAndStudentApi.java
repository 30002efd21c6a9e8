/*
 * Declares a service interface with no methods, so it defines no requests.
 */
package com.xa.heard.model.service;

public interface TeacherAndStudentApi {
}
