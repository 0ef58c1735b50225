/*
 * Writes the current search results to a tab-separated text file that the user picks. exec asks
 * for the file name and runs exportData in a progress operation. exportData writes one header row,
 * then maps each search result to a person according to the main view's search mode, and calls
 * exportPersonData to write that person's row. Each row ends with the yearly donation totals built
 * by sumDonationsByYear and one column per attribute. The header writer and the row writer must
 * keep the same column order.
 */
package eelk.koguja.seq;

import eelk.koguja.action.AFileExport;
import eelk.koguja.dao.MAttribute;
import eelk.koguja.dao.MBaptism;
import eelk.koguja.dao.MCitizenship;
import eelk.koguja.dao.MConfirmation;
import eelk.koguja.dao.MCongregation;
import eelk.koguja.dao.MDonation;
import eelk.koguja.dao.MFuneral;
import eelk.koguja.dao.MNationality;
import eelk.koguja.dao.MPersonSwt;
import eelk.koguja.dao.MReligion;
import eelk.koguja.dao.MWedding;
import eelk.koguja.dlg.DlgFileDialog;
import eelk.koguja.dlg.DlgMain;
import eelk.koguja.model.DomAddress;
import eelk.koguja.model.DomAttribute;
import eelk.koguja.model.DomBaptism;
import eelk.koguja.model.DomCitizenship;
import eelk.koguja.model.DomConfirmation;
import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.DomDonationWithTypeName;
import eelk.koguja.model.DomFuneral;
import eelk.koguja.model.DomNationality;
import eelk.koguja.model.DomPerson;
import eelk.koguja.model.DomReligion;
import eelk.koguja.model.DomWedding;
import eelk.koguja.model.ObjectNotFound;
import eelk.koguja.search.Result;
import eelk.koguja.util.Operation;
import eelk.koguja.util.Resources;
import eelk.koguja.util.SwtExceptionHandler;
import eelk.koguja.util.Util;
import eelk.koguja.Session.SearchMode;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class SeqExport extends Sequence {
	/**
	 * Number of yearly donation columns. The header writes them by hand, from year down to
	 * year-11, so changing this value also means changing that header line.
	 */
	private static final int EXPORT_YEARS = 12;
	/**
	 * Search results to export. Their ids are read as person, baptism, confirmation, wedding,
	 * funeral or donation ids, depending on the search mode.
	 */
	final List<Result> results;
	/**
	 * Set by exec from the save dialog and read later by exportData inside the progress runnable.
	 */
	String fileName;

	public SeqExport(Shell parent, List<Result> results) {
		super(parent);
		this.results = results;
	}

	/**
	 * Returns SeqCancelled when the dialog is dismissed, otherwise SeqCompleted after the
	 * operation runs. Errors during the export are reported through SwtExceptionHandler and do not
	 * change the returned value.
	 */
	@Override protected SeqResult exec() {
		DlgFileDialog dlg = new DlgFileDialog(parent, SWT.SAVE);
		dlg.setFilterNames(new String[] { Resources.getString("FileDialog.CSVFiles"), Resources.getString("FileDialog.AllFiles") });
		dlg.setFilterExtensions(new String[] { "*.txt", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
		dlg.setFileName("export.txt");
		// open returns null when the user cancels the save dialog.
		fileName = dlg.open();
		if (fileName != null) {
			IRunnableWithProgress r = new IRunnableWithProgress() {
				public void run(IProgressMonitor p) {
			    // A null result list gives an indeterminate progress bar.
			    int len = results == null? IProgressMonitor.UNKNOWN : results.size();
					p.beginTask(Resources.getMsgString("Save.Saving"), len);
					exportData(p);
					p.done();
				}
			};
			Operation.run(parent, true, r);
			return SeqResult.SeqCompleted;
		} else {
			return SeqResult.SeqCancelled;
		}
	}
	
	/**
	 * perform the export operation
	 * @param p
	 */
	private void exportData(IProgressMonitor p) {
		try {
			// Opening the stream creates or truncates the file. A FileNotFoundException here skips
			// the whole export and is reported by the outer catch.
			PrintStream file = new PrintStream(new FileOutputStream(fileName));
			// The mode is read once, so every result is interpreted with the same search mode.
			SearchMode mode = DlgMain.instance().getVMain().getMode();
			DomPerson person = null;
			
			// Header labels are printed in the same order as the values in exportPersonData's row,
			// so adding a column means changing both places.
			file.print(Resources.getString("export.lastname")+"\t"+
					Resources.getString("export.firstname")+"\t"+
					Resources.getString("export.maidenname")+"\t"+
					Resources.getString("export.code")+"\t"+
					Resources.getString("export.sex")+"\t"+
					Resources.getString("export.dateofbirth")+"\t"+
					Resources.getString("export.placeofbirth")+"\t"+
					Resources.getString("export.dateofdeath")+"\t"+
					Resources.getString("export.phone")+"\t"+
					Resources.getString("export.email")+"\t"+
					Resources.getString("export.maritalstatus")+"\t"+
					Resources.getString("export.profession")+"\t"+
					Resources.getString("export.nationality")+"\t"+
					Resources.getString("export.citizenship")+"\t"+
					Resources.getString("export.congregation")+"\t"+
					Resources.getString("export.religion")+"\t"+
					Resources.getString("export.membercard")+"\t"+
					Resources.getString("export.book")+"\t"+
					Resources.getString("export.page")+"\t"+
					Resources.getString("export.comment")+"\t"+
					Resources.getString("export.address.street")+"\t"+
					Resources.getString("export.address.city")+"\t"+
					Resources.getString("export.address.postcode")+"\t"+
					Resources.getString("export.address.county")+"\t"+
					Resources.getString("export.address.country")+"\t"+
					Resources.getString("export.spouse")+"\t"+
					Resources.getString("export.children")+"\t"+
					Resources.getString("export.baptism")+"\t"+
					Resources.getString("export.confirmation")+"\t"+
					Resources.getString("export.wedding")+"\t"+
					Resources.getString("export.funeral")
					);
			
			// getLastYear is parsed as an integer, so if it returns Y the newest column is Y+1 and
			// the oldest is Y-10. sumDonationsByYear computes the same base year, which keeps the
			// header and the per-person totals aligned.
			int year = Integer.parseInt(MDonation.getLastYear())+1;
			// one column per donation year, matching the EXPORT_YEARS columns written per person
			file.print("\t"+(year)+"\t"+(year-1)+"\t"+(year-2)+"\t"+(year-3)+"\t"+
					(year-4)+"\t"+(year-5)+"\t"+(year-6)+"\t"+(year-7)+"\t"+(year-8)+"\t"+
					(year-9)+"\t"+(year-10)+"\t"+(year-11));
			
			// One column per attribute, in the order listAttributes returns. exportPersonData
			// calls it again for each row and relies on the same order.
			for (DomAttribute attribute : MAttribute.listAttributes())
			{
	  			file.print("\t"+attribute.getName());
			}
			file.println();
			// Each result gives one row, except a wedding result, which gives two, and a donation
			// result without a person, which gives none.
			for (Result result : results) {
				// A lookup failure for one result is reported, and the loop moves on to the next
				// result without advancing the progress monitor.
				try {
					if (mode.equals(SearchMode.PERSON)) {
						person = MPersonSwt.instance().get(result.getId());
					} else if (mode.equals(SearchMode.BAPTISM)) {
						person = MPersonSwt.instance().get(MBaptism.instance().get(result.getId()).getPersonId());
					} else if (mode.equals(SearchMode.CONFIRMATION)) {
						person = MPersonSwt.instance().get(MConfirmation.instance().get(result.getId()).getPersonId());
					} else if (mode.equals(SearchMode.WEDDING)) {
						// A wedding writes the bride's row here and the groom's row at the shared
						// call below.
						person = MPersonSwt.instance().get(MWedding.instance().get(result.getId()).getBrideId());
						exportPersonData(person,file);
						person = MPersonSwt.instance().get(MWedding.instance().get(result.getId()).getGroomId());
					} else if (mode.equals(SearchMode.FUNERAL)) {
						person = MPersonSwt.instance().get(MFuneral.instance().get(result.getId()).getPersonId());
					} else if (mode.equals(SearchMode.DONATION)) {
						// A donation with no linked person writes no row but still counts as
						// progress, so the bar can reach its total.
						if (MDonation.instance().get(result.getId()).getPersonId() == null) {
							p.worked(1);
							continue;
						}
						person = MPersonSwt.instance().get(MDonation.instance().get(result.getId()).getPersonId());
					}
					exportPersonData(person,file);
					// Progress advances once per result, so a wedding result counts once even
					// though it writes two rows.
					p.worked(1);
				} catch (SQLException e) {
					// The error is logged under AFileExport's logger and shown to the user, and
					// later results are still exported to the same stream.
					SwtExceptionHandler.instance().Ex(e, Logger
							.getLogger(AFileExport.class), Resources
							.getErrString("Load"));
				} catch (ObjectNotFound e) {
					SwtExceptionHandler.instance().Ex(e, Logger
							.getLogger(AFileExport.class), Resources
							.getErrString("ObjectNotFound"));
				}
			}
			file.close();
		} catch (FileNotFoundException e) {
			SwtExceptionHandler.instance().Ex(e,Logger.getLogger(AFileExport.class), Resources.getErrString("Save.File"));
		} catch (SQLException e) {
			// A SQLException from getLastYear or listAttributes while the header is being written
			// ends the export here.
			SwtExceptionHandler.instance().Ex(e,Logger.getLogger(AFileExport.class), Resources.getErrString("Load"));
		}
		
	}
	
	
	/**
	 * prints person's data to the file
	 * @param person
	 * @param out
	 * @throws SQLException
	 * @throws ObjectNotFound
	 */
	private void exportPersonData(DomPerson person, PrintStream out) throws SQLException, ObjectNotFound {
		// Builds every field as a string, turning null values into empty strings, then prints one
		// tab-separated row in header order. All lookups except the final attribute listing run
		// before printing starts, so an SQLException or ObjectNotFound from them reaches
		// exportData before any part of this person's row is written.
		String lastName=person.getLastName()!=null?person.getLastName():"";
		String firstName=person.getFirstName()!=null?person.getFirstName():"";
		String maidenName=person.getMaidenName()!=null?person.getMaidenName():"";
		String code= person.getCode()!=null?person.getCode():"";
		String sex="";
		// A sex code of 0 maps to the male label, and any other non-null code maps to the female
		// label.
		if(person.getSex()!=null)
			if(person.getSex().intValue()==0)sex=Resources.getString("export.sex.male");
			else sex=Resources.getString("export.sex.female");
		// A fuzzy end date is appended after a hyphen, giving "start-end". When only an end date
		// exists, the field starts with the hyphen.
		String birthDate=(person.getBirthDate()!=null?person.getBirthDate().toString():"")+
			(person.getBirthDateFuzzyEnd()!=null?"-"+person.getBirthDateFuzzyEnd():"");
		String birthPlace=person.getBirthPlace()!=null?person.getBirthPlace():"";
		String deathDate=(person.getDeathDate()!=null?person.getDeathDate().toString():"")+
			(person.getDeathDateFuzzyEnd()!=null?"-"+person.getDeathDateFuzzyEnd():"");
		String phone=person.getPhone()!=null?person.getPhone():"";
		String email=person.getEmail()!=null?person.getEmail():"";
		Integer maritalStatusID=person.getMaritalStatus();
		String maritalStatus="";
		// Codes 0 to 4 map to localized labels. Any other code, or null, leaves the field empty.
		if(maritalStatusID!=null)switch(maritalStatusID.intValue()){
			case 0:maritalStatus=Resources.getString("export.maritalStatus.single");break;
			case 1:maritalStatus=Resources.getString("export.maritalStatus.married");break;
			case 2:maritalStatus=Resources.getString("export.maritalStatus.divorced");break;
			case 3:maritalStatus=Resources.getString("export.maritalStatus.widow");break;
			case 4:maritalStatus=Resources.getString("export.maritalStatus.commonlaw");break;
			default:maritalStatus="";
		}
		String profession=person.getProfession()!=null?person.getProfession():"";

		DomNationality dnationality=null;
		if(person.getNationalityId()!=null)dnationality=MNationality.instance().get(person.getNationalityId());
		String nationality=(dnationality!=null)?dnationality.getName():"";
		
		// Citizenship and congregation ids are fetched by separate MPersonSwt queries rather than
		// from DomPerson, and a null id leaves the field empty.
		Integer citizenshipId=MPersonSwt.instance().getCitizenshipId(person.getId());
		DomCitizenship dCitizenship=null;
		if(citizenshipId!=null)dCitizenship=MCitizenship.instance().get(citizenshipId);
		String citizenship=(dCitizenship!=null)?dCitizenship.getName():"";
		
		Integer congregationId=MPersonSwt.instance().getCongregation(person.getId());
		DomCongregation dcongregation=null;
		if(congregationId!=null)dcongregation=MCongregation.instance().get(congregationId);
		String congregation=(dcongregation!=null)?dcongregation.getName():"";
		
		DomReligion dreligion=null;
		if(person.getReligionId()!=null)dreligion=MReligion.instance().get(person.getReligionId());
		String religion=(dreligion!=null)?dreligion.getName():"";

		String memberCard=person.getMembercard()!=null?person.getMembercard():"";
		String book=person.getBook()!=null?person.getBook():"";
		String page=person.getPage()!=null?person.getPage():"";
		// Line breaks in the comment become spaces, so one person's record stays on a single line
		// of the file.
		String comment=Util.nullToEmpty(person.getComment()).replace('\r', ' ').replace('\n', ' ');
		
		String street="",city="",postcode="",county="",country="";
		DomAddress address=MPersonSwt.instance().getPersonsActiveAddress(person.getId());
		if(address!=null){
			// The house number is appended to the street after a space. Only the person's active
			// address is exported.
			street=(address.getStreet()!=null?address.getStreet():"")+(address.getHouse()!=null?" "+address.getHouse():"");
			city=address.getCity()!=null?address.getCity():"";
			postcode=address.getPostcode()!=null?address.getPostcode():"";
			county=address.getCounty()!=null?address.getCounty():"";
			country=address.getCountry()!=null?address.getCountry():"";
		}
		
		List<DomPerson> dchildren=MPersonSwt.instance().getChildren(person.getId());
		StringBuilder children=new StringBuilder();
		// Each child is written as "last first, ", and the trailing separator is cut below, so two
		// children give "A B, C D".
		for(DomPerson dchild:dchildren)children.append(dchild.getLastName()).append(" ").append(dchild.getFirstName()).append(", ");
		if(children.length()>2)children=new StringBuilder(children.substring(0,children.length()-2));

		DomBaptism dbaptism=MBaptism.getBaptismForPerson(person.getId());
		// Event dates use the same "date-fuzzyEnd" format as birth and death dates. A missing
		// event gives an empty field.
		String baptism=dbaptism!=null?(dbaptism.getEventDate()!=null?dbaptism.getEventDate().toString():"")+(dbaptism.getEventFuzzyDate()!=null?"-"+dbaptism.getEventFuzzyDate().toString():""):"";

		DomConfirmation dconfirmation=MConfirmation.getConfirmationForPerson(person.getId());
		String confirmation=dconfirmation!=null?(dconfirmation.getEventDate()!=null?dconfirmation.getEventDate().toString():"")+(dconfirmation.getEventFuzzyDate()!=null?"-"+dconfirmation.getEventFuzzyDate().toString():""):"";

		DomWedding dwedding=MWedding.getWeddingForPerson(person.getId());
		String wedding=dwedding!=null?(dwedding.getEventDate()!=null?dwedding.getEventDate().toString():"")+(dwedding.getEventFuzzyDate()!=null?"-"+dwedding.getEventFuzzyDate().toString():""):"";

		DomFuneral dfuneral=MFuneral.getFuneralForPerson(person.getId());
		String funeral=dfuneral!=null?(dfuneral.getEventDate()!=null?dfuneral.getEventDate().toString():"")+(dfuneral.getEventFuzzyDate()!=null?"-"+dfuneral.getEventFuzzyDate().toString():""):"";

		DomPerson dspouse=MPersonSwt.instance().getSpouse(person.getId());
		String spouse=dspouse!=null?dspouse.getLastName()+" "+dspouse.getFirstName():"";

		// donationsSums[0] holds the newest year's total, matching the header's first donation
		// column.
		BigDecimal[] donationsSums = sumDonationsByYear(MDonation.listMyDonations(person.getId()));
		String[] donations = new String[EXPORT_YEARS];
		// Totals are rounded to whole units with Math.round, so 12.50 becomes 13. Years without
		// donations stay empty rather than showing 0.
		for (int i=0; i<EXPORT_YEARS; i++)
			donations[i] = (donationsSums[i] != null) ? Math.round(donationsSums[i].doubleValue()) + "" : "";

		// Used as a set of the attribute ids the person has, checked below for each attribute
		// column.
		Hashtable<Integer,Boolean> attributes = new Hashtable<Integer,Boolean>();
		List<DomAttribute> dattributes = MPersonSwt.getAttributes(person.getId());
		for (DomAttribute attribute : dattributes)
			attributes.put(attribute.getId(), true);
		
		out.print(lastName+"\t"+firstName+"\t"+maidenName+"\t"+code+"\t"+sex+"\t"+birthDate+"\t"+birthPlace+"\t"+deathDate+
				"\t"+phone+"\t"+email+"\t"+maritalStatus+"\t"+profession+"\t"+nationality+"\t"+citizenship+"\t"+congregation+
				"\t"+religion+"\t"+memberCard+"\t"+book+"\t"+page+"\t"+comment+
		"\t"+street+"\t"+city+"\t"+postcode+"\t"+county+"\t"+country+"\t"+
		spouse+"\t"+children+"\t"+
		baptism+"\t"+confirmation+"\t"+wedding+"\t"+funeral);
		for (String donation : donations)
			out.print("\t" + donation);
		// Each attribute column gets the hasAttribute label when the person has that attribute and
		// is empty otherwise.
		for (DomAttribute attribute : MAttribute.listAttributes())
		{
			out.print("\t" + 
					(attributes.get(Integer.valueOf(attribute.getId()))!=null?
							Resources.getString("export.hasAttribute"):""));
		}
		out.println();
	}
	
	/**
	 * sums user's donations by year
	 * @param donations
	 * @return
	 * @throws NumberFormatException
	 * @throws SQLException
	 */
	private BigDecimal[] sumDonationsByYear(List<DomDonationWithTypeName> donations) throws NumberFormatException, SQLException {
		// Returns EXPORT_YEARS totals: index 0 is the base year and index i is i years earlier. An
		// entry stays null when no donation with an amount falls in that year. A non-numeric
		// getLastYear value raises NumberFormatException.
		BigDecimal[] result=new BigDecimal[EXPORT_YEARS];
		Calendar cal=Calendar.getInstance();
		
		// Computed with the same formula as the header year, so index 0 lines up with the first
		// donation column.
		int currentYear=Integer.parseInt(MDonation.getLastYear())+1;
		
		for(Iterator<DomDonationWithTypeName> i=donations.iterator();i.hasNext();){
			DomDonationWithTypeName donation=i.next();
			cal.setTime(donation.getDonationDate());
			// Keeps years from currentYear-11 to currentYear. With currentYear Y+1, a donation in
			// year Y-1 goes to index 2 and one in Y+1 goes to index 0. A donation in Y-11 is
			// dropped because that year equals currentYear-EXPORT_YEARS.
			if(currentYear-EXPORT_YEARS<cal.get(Calendar.YEAR)&&cal.get(Calendar.YEAR)<=currentYear)
				if(donation.getAmount()!=null) {
				// The first amount for a year is stored as it is, and later ones are added with
				// BigDecimal.add. Donations with a null amount are skipped.
				if(result[currentYear-cal.get(Calendar.YEAR)]!=null)
					result[currentYear-cal.get(Calendar.YEAR)]=result[currentYear-cal.get(Calendar.YEAR)].add(
						donation.getAmount());
						else
							result[currentYear-cal.get(Calendar.YEAR)]=donation.getAmount();
				}
		}
		
		return result;
	}
}
