/*
 * Answer to saving survey answers, with only BaseApiResponse's flag and error.
 */
package com.velsatro.vmobile.api.to.survey;

import com.velsatro.vmobile.api.to.BaseApiResponse;

public class SetSurveyResponse extends BaseApiResponse {
}
