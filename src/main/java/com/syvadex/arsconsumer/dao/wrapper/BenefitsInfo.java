/*
 * Declares no members; BenefitsServiceCall creates and stores an instance of it.
 */
package com.syvadex.arsconsumer.dao.wrapper;

public class BenefitsInfo {
}
