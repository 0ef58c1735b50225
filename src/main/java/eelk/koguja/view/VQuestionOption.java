package eelk.koguja.view;

import eelk.koguja.model.DomPerson;
import eelk.koguja.util.Resources;
import eelk.koguja.util.Util;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A question with a number of answers to choose one from. The chosen answer is kept, so it can be
 * read after the view is gone; the first one is chosen at the start.
 */
public class VQuestionOption extends View
{
	private Label lblQuestion;
	private Button[] btnAnswers;
	private int selectedAnswer;

	public VQuestionOption(Composite parent, int optionCount)
	{
		super(parent, SWT.NONE);
		// The answers come after initControls, which runs before the count is known.
		btnAnswers = new Button[optionCount];
		for(int i = 0; i < optionCount; i++)
		{
			final int index = i;
			btnAnswers[i] = new Button(this, SWT.RADIO);
			btnAnswers[i].addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					if(btnAnswers[index].getSelection()) selectedAnswer = index;
				}
			});
		}
		btnAnswers[0].setSelection(true);
	}

	@Override
	protected void initControls()
	{
		setLayout(new GridLayout(1, false));
		lblQuestion = new Label(this, SWT.WRAP);
		lblQuestion.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	/**
	 * Shows the text of the key.
	 */
	public void setQuestion(String key)
	{
		lblQuestion.setText(Resources.getString(key));
	}

	/**
	 * Shows the text of the key with {0} the address and {1} the persons using it, one a line.
	 */
	public void setQuestion(String key, String addressText, List<DomPerson> persons)
	{
		StringBuilder names = new StringBuilder();
		if(persons != null)
			for(DomPerson p : persons)
				names.append(Util.nullToEmpty(p.getFirstName())).append(' ').append(Util.nullToEmpty(p.getLastName())).append('\n');
		lblQuestion.setText(MessageFormat.format(Resources.getString(key), addressText, names));
	}

	public void setAnswer(int index, String text)
	{
		btnAnswers[index].setText(text);
	}

	/**
	 * A disabled answer that was chosen gives its place to the first enabled one.
	 */
	public void setAnswerEnabled(int index, boolean enabled)
	{
		btnAnswers[index].setEnabled(enabled);
		if(enabled || selectedAnswer != index) return;
		for(int i = 0; i < btnAnswers.length; i++)
		{
			if(btnAnswers[i].getEnabled())
			{
				btnAnswers[index].setSelection(false);
				btnAnswers[i].setSelection(true);
				selectedAnswer = i;
				return;
			}
		}
	}

	public int getSelectedAnswer()
	{
		return selectedAnswer;
	}
}
